#!/usr/bin/env python3
"""Android part of the Maven build (generate-sources): Maven puts no AAR on a class path and
has no aapt, so this script
  1. unzips the AARs that maven-dependency-plugin copied to target/aar/{main,test},
  2. puts their classes into target/classes (main) and target/test-classes (test-only),
  3. rewrites the library resources that Debian's aapt v1 rejects (AARs are built for aapt2),
  4. runs aapt: R classes for the app and each library package, and target/resources.ap_,
  5. writes Robolectric's test_config.properties and the javac class path (target/javac-cp.txt).
"""
import glob, os, re, shutil, subprocess, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, 'target')
AAR = os.path.join(TARGET, 'aar')
GEN = os.path.join(TARGET, 'generated-sources', 'r')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml')
# Old support-library AARs are on the class path for their classes only (hellocharts needs them);
# their resources would clash with AndroidX's.
CLASSES_ONLY = ('com.android.support.',)
# Library code reading an R class of a package that no AAR declares.
EXTRA_PACKAGES = ['com.facebook']


def unpack(kind, classes_dir):
    libs = []
    for aar in sorted(glob.glob(os.path.join(AAR, kind, '*.aar'))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(AAR, kind + '-x', name)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes_dir, [n for n in z.namelist() if not n.startswith('META-INF/')])
        libs.append((name, out))
    return libs


def rewrite_values(path):
    text = open(path, encoding='utf-8').read()
    new = re.sub(r'<id name="([^"]*)"\s*(/>|></id>)', r'<item type="id" name="\1"/>', text)
    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"', r'<attr name="\1"', new)
    new = re.sub(r'<attr name="(android:[^"]*)" format="[^"]*"', r'<attr name="\1"', new)
    if new != text:
        open(path, 'w', encoding='utf-8').write(new)


def rewrite_other(path):
    text = open(path, encoding='utf-8').read()
    new = text.replace('="@id/', '="@+id/')
    if new != text:
        open(path, 'w', encoding='utf-8').write(new)


def main():
    for d in (os.path.join(TARGET, 'classes'), os.path.join(TARGET, 'test-classes'), GEN,
              os.path.join(AAR, 'main-x'), os.path.join(AAR, 'test-x')):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    libs = unpack('main', os.path.join(TARGET, 'classes'))
    unpack('test', os.path.join(TARGET, 'test-classes'))

    res_dirs, packages = [os.path.join(BASE, 'src', 'main', 'res')], []
    for name, out in libs:
        res = os.path.join(out, 'res')
        if name.startswith(CLASSES_ONLY) or not os.path.isdir(res):
            continue
        for f in glob.glob(os.path.join(res, '*', '*.xml')):
            (rewrite_values if os.path.basename(os.path.dirname(f)).startswith('values') else rewrite_other)(f)
        res_dirs.append(res)
        rtxt = os.path.join(out, 'R.txt')
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            m = re.search(r'package="([^"]+)"', open(os.path.join(out, 'AndroidManifest.xml')).read())
            if m and m.group(1) not in packages:
                packages.append(m.group(1))
    packages += [p for p in EXTRA_PACKAGES if p not in packages]

    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--max-res-version', '29',
           '-M', MANIFEST, '-I', FRAMEWORK, '-J', GEN, '--extra-packages', ':'.join(packages),
           '--output-text-symbols', TARGET, '-F', os.path.join(TARGET, 'resources.ap_')]
    for d in res_dirs:
        cmd += ['-S', d]
    subprocess.run(cmd, check=True)

    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=cyroro.cyroro\n'
                % (MANIFEST, os.path.join(TARGET, 'resources.ap_')))


if __name__ == '__main__':
    main()
