/*
 * Runs one HTTP GET on a background thread to ask a server about a user id, and passes the reply
 * text to its lock_gprs owner. The constructor starts the thread at once, and run loops while the
 * static running flag is set. Each pass clears that flag, either after the reply is delivered or
 * after a failure. So a start normally makes one request, and failures go to
 * owner.showConnectionError. Because the flag is static, a new fetcher built while another is
 * still active starts no thread.
 */
package meltaVia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

class HttpUnlockFetcher implements Runnable {
    private HttpConnection connection = null;
    private InputStream input = null;
    private String response = "";
    /**
     * Shared by all instances, so at most one worker runs at a time.
     */
    private static boolean running;
    private lock_gprs owner;
    private String userId;
    /**
     * Default address; the user id is appended to it with no encoding.
     */
    private String baseUrl = "http://unlock.nodera.example/u2.aspx?KEY=U&ID=";

    public  HttpUnlockFetcher(lock_gprs owner,String id) {
        this.owner  = owner;
        userId      = id;
        // The suite attribute Unlock-URL, when set, replaces the built-in address.
        if (owner.getAppProperty("Unlock-URL") != null) baseUrl = owner.getAppProperty("Unlock-URL");
        start3();
    }

    private void fetch() throws Exception {
        try {
            connection = (HttpConnection)Connector.open(baseUrl+userId);

            connection.setRequestMethod(HttpConnection.GET);
            input = ((InputConnection) connection).openInputStream();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            int data = 0;
            while ( ( data = input.read() ) != -1) stream.write(data);
            // Decoded with the platform default encoding.
            response = new String( stream.toByteArray() );
            stream.close();

            // Delivery clears the running flag, which ends the run loop after this pass.
            deliverResponse();
            System.out.println("msg: "+response);
        }
        catch (IOException ioe) {
            System.out.println(ioe.toString());
            throw new Exception(ioe.toString());
        }
        finally {
            // Streams are closed even after a failure; a close failure becomes an Exception, which
            // run reports as a connection error even if the reply was already delivered.
            try {
                if (input      != null) input.close();
                if (connection != null) connection.close();
            }
            catch (IOException ioe) {
                throw new Exception(ioe.toString());
            }
        }
    }

    private void deliverResponse(){
        owner.onServerReply(response);
        stopThread();
    }

    public void start3(){
        if (!running) {
            // Set before starting so the worker loop sees it
            running = true;
            new Thread(this).start();
        }
    }
    public static void stopThread(){
        if (running)
             running = false;
    }
    public void run() {
        while (running) {
            try {
              fetch();
            } catch (Exception e) {
                // Any exception lands here, including non-IO ones thrown by owner.onServerReply,
                // because fetch only converts IOException.
                owner.showConnectionError();
                stopThread();
            }
        }
    }

}
