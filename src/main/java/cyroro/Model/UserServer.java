/*
 * Mutable holder for a user's name, email, password and icon bitmap. It is exposed only through
 * plain getters and setters that do no validation, so any field stays null until it is set.
 */
package cyroro.Model;

import android.graphics.Bitmap;

public class UserServer {

    private String Name;
    private String Email;
    private String Password;
    private Bitmap Icon;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        this.Password = password;
    }

    public Bitmap getIcon() {
        return Icon;
    }

    public void setIcon(Bitmap icon) {
        this.Icon = icon;
    }
}
