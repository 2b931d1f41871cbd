/*
 * Posts four install details (user id, device id, referrer URL and install date) to the
 * analytics/registerReferrer endpoint and reports the outcome to the caller's delegate as a
 * Boolean.
 */
package cyroro.APIOperations;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.ServerRequest;
import cyroro.cyroro.ServerResponse;

public class AnalyticsOperation {

    public static void sendInstallReferrer(String userId, String deviceId, String referrerUrl, String installDate, final AsyncResponse delegate){
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userId",userId));
        nameValuePairs.add(new BasicNameValuePair("deviceId",deviceId));
        nameValuePairs.add(new BasicNameValuePair("referrerUrl",referrerUrl));
        nameValuePairs.add(new BasicNameValuePair("installDate",installDate));

        ServerRequest serverRequest = new ServerRequest();
        serverRequest.getAsyncJSON(ApplicationGlobals.ServerRoot+"analytics/registerReferrer", nameValuePairs, "POST",new AsyncResponse(){
            @Override
            public void processFinish(Object output) {
                ServerResponse response= (ServerResponse) output;
                // Success needs both a parsed JSON body and status 200. A 200 reply without a JSON
                // body, or JSON with any other status such as 500, yields false. No field of the
                // body is read.
                if ( response.getJsonResponse() != null && response.getStatusCode()== 200){
                    delegate.processFinish(true);
                }
                else{
                    delegate.processFinish(false);
                }

            }
        });

    }
}
