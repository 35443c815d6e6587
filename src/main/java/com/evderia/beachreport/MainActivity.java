/*
 * Cordova activity that hosts the app's web page and lets its JavaScript post a beach report
 * through native code. After the Cordova view is set up, the activity registers itself with the
 * page as "nativeInterface". The page calls newPost with the target URL, the report fields and any
 * file paths; these are copied into instance fields, and an AsyncTask then reads them to send the
 * request through ServiceHandler. When the response arrives, the task calls the page's onSuccess
 * or onFailure function. The fields hold whatever the latest newPost call stored, and the running
 * task reads them from there.
 */
package com.evderia.beachreport;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity
{
    WebView  wV;
    String url="";
    String media_id="";
    String location="";
    String user_id="";
    String beach_name="";
    String describe_beach="";
    String lat="";
    String lang="";
    String report_status="";
    String gallary_type="";
    String onsuccess="";
    String onfail="";
    String beach_status_name="";
    String beach_status_flag="";

    String[]  fileparams;
    String[]  optparams;

    JSONObject params;
    private String jsonStr;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // init() builds appView, which the WebView lookup below depends on.
        super.init();

        Bundle extras = getIntent().getExtras();
        // Launches that ask to start in the background send the task behind other apps right away.
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }


         wV = (WebView) appView.getEngine().getView();
        // The bridge is added before the page loads, so its scripts can see nativeInterface from
        // the start.
        wV.addJavascriptInterface(this, "nativeInterface");

        loadUrl(launchUrl);

    }

    /**
     * Exposed to page JavaScript; the WebView invokes it on its own thread, not the main thread.
     */
    @JavascriptInterface
    public void newPost(String juserid,String jurl,String[] jandroidparams,String[] jfileparams,String jonsuccess,String jonfail){
        url=jurl;
        fileparams=jfileparams;
        onsuccess=jonsuccess;
        onfail=jonfail;

        // jandroidparams must hold at least 11 entries, or reading index 10 throws.
        user_id=jandroidparams[0];
        beach_name=jandroidparams[1];
        report_status=jandroidparams[2];
        beach_status_name=jandroidparams[3];
        beach_status_flag=jandroidparams[4];
        gallary_type=jandroidparams[5];
        location=jandroidparams[7];
        lat=jandroidparams[8];
        lang=jandroidparams[9];
        describe_beach=jandroidparams[10];

        // Without a network, no request is made and the page gets no callback, only a toast.
        if(LibraryHelper.isNetworkAvailable(this)){
            new PostReport().execute();
        }else{
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

    }


    private class PostReport extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            ServiceHandler sh = new ServiceHandler();

            // Building parameters
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            List<NameValuePair> filevaluePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("user_id",user_id));
            nameValuePairs.add(new BasicNameValuePair("beach_flag",beach_status_flag));
            nameValuePairs.add(new BasicNameValuePair("location",location));
            nameValuePairs.add(new BasicNameValuePair("beach_name",beach_name));
            nameValuePairs.add(new BasicNameValuePair("describe_beach",describe_beach));
            nameValuePairs.add(new BasicNameValuePair("gallary_type",gallary_type));
            nameValuePairs.add(new BasicNameValuePair("report_status",report_status));
            nameValuePairs.add(new BasicNameValuePair("lat",lat));
            nameValuePairs.add(new BasicNameValuePair("lang",lang));



            if(fileparams.length>0){
                for (int j = 0; j < fileparams.length; j++) {

                    String ffn="";
                    if(fileparams[j].indexOf("file:///")>-1){
                        ffn=fileparams[j].replace("file:///","");
                    }else if(fileparams[j].indexOf("content://")>-1){
                        ffn=fileparams[j].replace("content://","");
                    }else{
                        ffn=fileparams[j];
                    }

                    if(!ffn.equals("")){
                        // Keys use the array index, so skipping an empty entry leaves a gap, for
                        // example files0 then files2.
                        filevaluePairs.add(new BasicNameValuePair("files"+j,ffn));
                    }
                }

                // Mode 3 sends the file list along with the fields; it runs whenever the array is
                // non-empty, even if every entry was blank, while mode 2 sends the fields alone.
                jsonStr = sh.makeServiceCall(url, 3, nameValuePairs, filevaluePairs);
            }
            else{
                jsonStr = sh.makeServiceCall(url, 2, nameValuePairs);
            }


            Log.d("Response: ", "> " + jsonStr);

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            // This runs on the main thread, where the WebView must be driven; a null response
            // counts as failure.
            if (jsonStr != null) {

                JSONObject myobj = null;
                try {
                    myobj = new JSONObject(jsonStr);
                    String sta= myobj.getString("status");
                    // The value is not used, but a missing "message" key throws, so even a
                    // "success" status is reported as failure without it.
                    myobj.getString("message");

                    if(sta.equals("success")){
                        MainActivity.this.loadUrl("javascript:onSuccess('')");
                    }else{

                        MainActivity.this.loadUrl("javascript:onFailure('')");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable JSON and any missing key both take this path.
                    MainActivity.this.loadUrl("javascript:onFailure('')");
                }


            } else
            {
                Log.e("ServiceHandler", "Couldn't get any data from the url");

                MainActivity.this.loadUrl("javascript:onFailure('')");

            }

        }

    }



}
