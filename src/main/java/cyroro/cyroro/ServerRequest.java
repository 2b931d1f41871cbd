package cyroro.cyroro;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Class used to makes HTTP requests.
 */
public class ServerRequest
{
    // Instance of Cookie (session information)
    public static List<Cookie> cookies = null;

    private static final String TAG = "ServerRequest";

    /**
     * Method used for makes HTTP requests to API
     *
     * @param url URL to API
     * @param params Parameters for API
     * @param method GET, POST or DELETE
     * @return Request response
     */
    public ServerResponse getJSONFromUrl( String url, List<NameValuePair> params, String method ) throws IOException, JSONException
    {
        // This method blocks on network I/O, so Request and AsyncRequest call it off the main
        // thread.
        Integer statusCode = 500;
        DefaultHttpClient httpClient;
        HttpResponse httpResponse;
        HttpEntity httpEntity;
        InputStream inputStream = null;
        JSONObject jsonResponse = null;
        BufferedReader reader;
        String sResponse,line;
        StringBuilder builder;
        org.json.JSONTokener tokener;
        String dateString = null;

        // Making HTTP request

        // Setup Client
        httpClient = new DefaultHttpClient( );

        // Check for request method
        switch ( method )
        {
            // The method string must match "POST", "GET" or "DELETE" exactly, case included.
            case "POST":
                // Request method is POST
                HttpPost httpPost = new HttpPost( url );
                // POST parameters go in the body, form-encoded as UTF-8.
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                // Check for previous cookies
                if( cookies != null )
                {
                    // Each request's client store is seeded from the shared static list, so every
                    // verb sends the same session cookies and the response's cookies join them.
                    CookieStore cookieStore = httpClient.getCookieStore( );

                    for( int i = 0; i < cookies.size( ); i++ )
                    {
                        cookieStore.addCookie( cookies.get( i ) );
                    }

                    HttpContext localContext = new BasicHttpContext( );
                    localContext.setAttribute( ClientContext.COOKIE_STORE, cookieStore );
                    // Execute HTTP Post Request
                    httpResponse = httpClient.execute( httpPost, localContext );
                }
                else
                {
                    httpResponse = httpClient.execute( httpPost );
                }

                httpEntity = httpResponse.getEntity( );
                // The response must carry a Date header. If it is absent, getFirstHeader returns
                // null and this line throws.
                dateString = httpResponse.getFirstHeader("Date").getValue();
                inputStream = httpEntity.getContent();
                statusCode = httpResponse.getStatusLine().getStatusCode();

                // Storing new cookies
                List<Cookie> auxCookies = httpClient.getCookieStore().getCookies();
                // The store holds the cookies sent with those the response set or refreshed, and
                // becomes the shared list.
                if(auxCookies != null && auxCookies.size() != 0)
                {
                    cookies = auxCookies;
                }

                httpClient.clearResponseInterceptors();
                httpClient.clearRequestInterceptors();
                break;
            case "GET":
                // Request method is GET

                // Encode the parameter
                String paramString = URLEncodedUtils.format( params, "utf-8" );
                // GET parameters go in the query string. An empty list still leaves a trailing
                // "?".
                url += "?" + paramString;
                HttpGet httpGet = new HttpGet( url );

                // Check for previous cookies
                if( cookies != null )
                {
                    CookieStore cookieStore = httpClient.getCookieStore( );

                    for( int i = 0; i < cookies.toArray( ).length; i++ )
                    {
                        cookieStore.addCookie( cookies.get( i ) );
                    }

                    HttpContext localContext = new BasicHttpContext( );
                    localContext.setAttribute( ClientContext.COOKIE_STORE, cookieStore );
                    // Send HTTP Get Request
                    httpResponse = httpClient.execute( httpGet, localContext );
                }
                else
                {
                    httpResponse = httpClient.execute( httpGet );
                }

                httpEntity = httpResponse.getEntity( );
                statusCode = httpResponse.getStatusLine().getStatusCode();
                inputStream = httpEntity.getContent();
                dateString = httpResponse.getFirstHeader("Date").getValue();

                // Storing new cookies
                auxCookies = httpClient.getCookieStore().getCookies();
                if(auxCookies != null && auxCookies.size() != 0)
                {
                    cookies = auxCookies;
                }

                httpClient.clearResponseInterceptors();
                httpClient.clearRequestInterceptors();
                break;
            // DELETE sends no parameters; params is ignored here.
            case "DELETE":
                // Request method is DELETE
                Log.v("hello", "inside delete");
                HttpDelete httpDelete =  new HttpDelete( url );

                // Check for previous cookies
                if( cookies != null )
                {
                    CookieStore cookieStore = httpClient.getCookieStore( );
                    for( int i = 0; i < cookies.size( ); i++ )
                    {
                        cookieStore.addCookie( cookies.get( i ) );
                    }

                    HttpContext localContext = new BasicHttpContext( );
                    localContext.setAttribute( ClientContext.COOKIE_STORE, cookieStore );
                    // Execute HTTP Delete Request
                    httpResponse = httpClient.execute( httpDelete, localContext );
                }
                else
                {
                    httpResponse = httpClient.execute( httpDelete );
                }

                httpEntity = httpResponse.getEntity( );
                dateString = httpResponse.getFirstHeader("Date").getValue();
                inputStream = httpEntity.getContent();
                statusCode = httpResponse.getStatusLine().getStatusCode();

                // Storing new cookies
                List<Cookie> auxCookies1 = httpClient.getCookieStore().getCookies();
                if(auxCookies1 != null && auxCookies1.size() != 0)
                {
                    cookies = auxCookies1;
                }

                httpClient.clearResponseInterceptors();
                httpClient.clearRequestInterceptors();
                break;
        }

        // The 8-char buffer only changes how reads are chunked, not the text produced.
        reader = new BufferedReader( new InputStreamReader( inputStream, StandardCharsets.UTF_8), 8 );
        builder = new StringBuilder( );

        while( ( line = reader.readLine( ) ) != null )
        {
            // Every line gets a trailing newline, so sResponse is empty only when the body had no
            // bytes.
            builder.append( line + "\n" );
        }

        // Closing the stream
        inputStream.close( );

        // And gets the response as a JSON
        sResponse = builder.toString( );
        builder.setLength(0);

        // An empty 200 body becomes an empty object. With any other status, an empty body makes
        // nextValue throw JSONException.
        if ( statusCode == 200 && sResponse.isEmpty() ) {
            sResponse = "{}";
        }
        // Getting JSON object or array, depending on the response type
        tokener = new org.json.JSONTokener( sResponse );
        // nextValue is used only to detect the top-level type; the full text is parsed again
        // below.
        Object responseObject = tokener.nextValue();
        if( responseObject instanceof JSONObject )
        {
            jsonResponse = new JSONObject( sResponse );
        }
        else if( responseObject instanceof JSONArray )
        {
            JSONArray jsonArray = new JSONArray( sResponse );
            jsonResponse = new JSONObject();
            // Arrays are wrapped under the key "Array", so callers always receive a JSONObject. A
            // top-level scalar leaves jsonResponse null.
            jsonResponse.put( "Array", jsonArray );
        }

        Date date = new Date(dateString);

        return new ServerResponse(jsonResponse, statusCode, date);
    }

    /**
     * Private class used for storing request information
     */
    private static class Params
    {
        String                    url;
        List<NameValuePair>       params;
        String                    method;

        Params(  String url, List<NameValuePair> params, String method )
        {
            this.url = url;
            this.params = params;
            this.method = method;
        }
    }

    /**
     * It will run as AsyncTask and will give back a ServerRequest response
     */
    private static class Request extends AsyncTask< Params, String, ServerResponse >
    {
        @Override
        protected ServerResponse doInBackground( Params...params )
        {
            try
            {
                // Any failure is returned as a ServerResponse carrying the exception, not thrown.
                return new ServerRequest().getJSONFromUrl( params[ 0 ].url, params[ 0 ].params, params[ 0 ].method );
            }
            catch ( Exception e )
            {
                return new ServerResponse( e );
            }
        }

        @Override
        protected void onPostExecute( ServerResponse result ){
            super.onPostExecute( result );
        }
    }

    /**
     * It will fire a thread to get a ServerRequest response
     * @param url URL to API
     * @param params Request parameters
     * @param method GET, POST or DELETE
     * @return ServerRequest Response
     */
    public ServerResponse getJSON( String url, List<NameValuePair> params, String method )
    {
        ServerRequest.Params httpParams = new ServerRequest.Params( url, params, method );
        Request request = new Request();

        // get() blocks the calling thread until the task finishes. null only means the wait itself
        // failed; request errors come back inside the ServerResponse.
        try {return request.execute(httpParams).get();}
        catch (Exception e) {return null;}
    }

    /**
     * It will fire a AsyncRequest and return.
     * @param url URL to API
     * @param params Request parameters
     * @param method GET, POST or DELETE
     * @return Always true
     */
    public boolean getAsyncJSON( String url, List<NameValuePair> params, String method, AsyncResponse delegate )
    {
        ServerRequest.Params httpParams = new ServerRequest.Params( url, params, method );
        AsyncRequest asyncRequest = new AsyncRequest(delegate);
        // Returns right away. The delegate receives the result later on the UI thread.
        asyncRequest.execute(httpParams);

        return true;
    }

    /**
     * Class that runs the AsyncRequest
     */
    public static class AsyncRequest extends AsyncTask< Params, String, ServerResponse>
    {
        private AsyncResponse delegate = null;

        public AsyncRequest(AsyncResponse delegate)
        {
            this.delegate = delegate;
        }

        @Override
        protected ServerResponse doInBackground(Params...params)
        {
            // A cancelled task returns early. AsyncTask then skips onPostExecute, so the delegate
            // is not called.
            if(isCancelled())
                return null;

            try
            {
                return new ServerRequest().getJSONFromUrl( params[ 0 ].url, params[ 0 ].params, params[ 0 ].method );
            }
            catch ( Exception e )
            {
                return new ServerResponse( e );
            }
        }

        @Override
        protected void onPostExecute( ServerResponse result )
        {
           // The result may hold an exception instead of JSON; the delegate must check
           // getException().
           delegate.processFinish(result);
        }
    }

    /**
     * Setup cookies session
     * @param cookies List with cookies
     */
    public static void setCookies( List<Cookie> cookies )
    {
        // Replaces the shared list used by all later requests. Passing null makes them send no
        // cookies.
        ServerRequest.cookies = cookies;
    }
}
