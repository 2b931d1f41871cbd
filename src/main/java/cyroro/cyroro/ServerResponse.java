package cyroro.cyroro;

import java.util.Date;

import org.json.JSONObject;

/**
 * Class used to return response status from an HTTP request.
 */
public class ServerResponse
{
    private JSONObject jsonResponse;
    private Integer statusCode;
    private Exception exception;
    private Date date;

    /**
     * Specific class to response information
     * @param jsonResponse (JSONObject) Response To The Request.
     * @param statusCode (Integer) Status Code.
     * @param date (Date) Date taken from the response's Date header.
     */
    public ServerResponse( JSONObject jsonResponse, Integer statusCode, Date date )
    {
        this.jsonResponse = jsonResponse;
        this.statusCode = statusCode;
        this.date = date;
    }

    /**
     * Specific class to exception information
     * @param exception (Exception) Exception occurred.
     */
    public ServerResponse( Exception exception )
    {
        this.exception = exception;
    }

    /**
     * Method used to get JSON Response from request
     * @return JSON Response from request.
     */
    public JSONObject getJsonResponse( )
    {
        // Null for exception responses, and also for a body whose top level is neither an object
        // nor an array.
        return jsonResponse;
    }

    public void setJsonResponse( JSONObject jsonResponse )
    {
        this.jsonResponse = jsonResponse;
    }

    public Integer getStatusCode( )
    {
        // Null when the request ended in an exception; otherwise the HTTP status code.
        return statusCode;
    }

    public void setStatusCode( Integer statusCode )
    {
        this.statusCode = statusCode;
    }

    public Date getDate()
    {
        // Parsed from the server's Date header, not the device clock. Null for exception
        // responses.
        return date;}

    public Exception getException( )
    {
        // Non-null only when the request or parsing threw.
        return exception;
    }

    @Override
    public String toString( ) {
        return "ServerResponse{" +
                "jsonResponse=" + jsonResponse +
                ", statusCode=" + statusCode +
                ", date=" + date +
                ", exception=" + exception +
                '}';
    }
}
