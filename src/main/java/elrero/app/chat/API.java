package elrero.app.chat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/** This class provide GET and POST methods
* It can do Asynchronous HTTP communications
*/
public class API extends AsyncTask<Object,Void,JSONObject> {
    Context context;
    String uri;
    IAsyncFetchListener fetchListener = null;
    public API(Context con)
    {
        uri = "http://chat-server.example/chat/api";
        context = con;
    }
    /** GET method to do HTTP GET requests asynchronously
    * @param  args Values to put in uri
    */
    public void GET(String args)
    {
        execute("GET",args);
    }
    /** POST method to do HTTP POST requests asynchronously
    * @param args Values to put in uri
    * @param pairs payload to send in NameValuePair list
    */
    public void POST(String args,List<NameValuePair> pairs)
    {
        execute("POST",args,pairs);
    }
    /** IAsyncFetchListener
    *
    * It can be set a listener to handle responses by using this event
    * @param listener The response listener
    */
    public void setListener(IAsyncFetchListener listener)
    {
        fetchListener = listener;
    }
    /**
    * This function basically does the HTTP communication
    * @param param HTTP request method (GET or POST), values to put in uri and,
    *              for POST, the payload in a NameValuePair list
    */
    protected JSONObject doInBackground(Object... param) {
        String result=null,uri_tmp;
        JSONObject ans=null;
        Log.i("args",param.toString());
        uri_tmp = uri + (String)param[1];
        if(CheckInternetConnection(context)) {
            if (((String)param[0]).compareTo("GET") == 0){
                try {
                    Log.i("HTTP_GET_URI",uri_tmp);
                    result = APIGET(uri_tmp);
                    Log.i("HTTP_GET_RESPONSE",String.valueOf(result));
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    fetchListener.onError(e);
                }
            }
            else {
                try{
                    List<NameValuePair> pairs = (List<NameValuePair>)param[2];
                    Log.i("HTTP_POST_URI",uri_tmp);
                    Log.i("HTTP_POST_PAYLOAD",pairs.toString());
                    result = APIPOST(uri_tmp,pairs);
                    Log.i("HTTP_POST_RESPONSE",String.valueOf(result));
                }
                catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    fetchListener.onError(e);
                }
            }
        }
        else {
            try {
                ans = new JSONObject();
                ans.put("Status","Failed");
                ans.put("Internet",false);
                ans.put("Message","No Internet Connection");
                return ans;
            } catch (JSONException e) {
                Log.e("Exception", e.getMessage());
                fetchListener.onError(e);
            }
        }
        try {
            // A failed request leaves result null; its error has gone to onError already.
            ans = result == null ? null : new JSONObject(result);
        } catch (JSONException e) {
            Log.e("Exception", e.getMessage());
            fetchListener.onError(e);
            ans = null;
        }
        return ans;
    }
    /**
    * This is a callback function : It uses when the communication is done
    * @param result The JSONObject parsed from the response, or null
    */
    protected void onPostExecute(JSONObject result)
    {
        try
        {
            fetchListener.onComplete(result);

        }
        catch(Exception e)
        {
            Log.e("Exception", e.getMessage());
        }
    }
    /**
    * This function perform HTTP GET request
    * @param param The request uri in the string format
    */
    private String APIGET(String param) throws ClientProtocolException, IOException {
        String result = null;
        try
        {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet get = new HttpGet(param);
            HttpResponse response = httpclient.execute(get);
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is, "utf8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            result = sb.toString();
            is.close();
        }
        catch (Exception e)
        {
            Log.e("Exception", e.getMessage());
            fetchListener.onError(e);
        }
        return result;
    }
    /**
    * This function perform HTTP POST request
    * @param param The request uri in the string format
    * @param pairs In the NameValuePair list format
    */
    private String APIPOST(String param,List<NameValuePair> pairs) throws ClientProtocolException, IOException {
        String result = null;
        try
        {
            HttpClient httpClient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
            HttpPost httpPost = new HttpPost(param);
            httpPost.setEntity(new UrlEncodedFormEntity(pairs,"UTF-8"));
            HttpResponse response = httpClient.execute(httpPost, localContext);
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuilder builder = new StringBuilder();
            for (String line = null; (line = reader.readLine()) != null;) {
                builder.append(line + "\n");
            }
            reader.close();
            result = builder.toString();
        }
        catch (Exception e)
        {
            Log.e("Exception", e.getMessage());
            fetchListener.onError(e);
        }
        Log.i("API_POST_ROW_RESPONSE",String.valueOf(result));
        return result;
    }

    /** This function check Internet Connection
    *
    * @param context Used to get the connectivity service
    * @return A boolean value which shows Internet availability 
    */
    public static boolean CheckInternetConnection(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }
}
