/*
 * Fetches one ad over HTTP on a worker thread and reports the result to an AdListener.
 * startLoading sets the flags and starts run, which loops while loading. The first pass posts the
 * ad request; its newline-separated reply fills adFields and is parsed into an ad type and an
 * action. An image ad sets imagePending, so the next pass downloads the image. Success fires the
 * tracking URLs and then the listener's received callback, failure calls its failed callback, and
 * both clear loading, which ends the loop.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class AdRequest implements Runnable {

	/**
	 * True from startLoading until a received or failed callback; run keeps looping while it
	 * holds.
	 */
	private boolean loading;

	public AdRequest(AdListener listener) {
		loading = false;
		actionAvailable = false;
		imagePending = false;
		requestPending = false;
		worker = null;
		this.listener = listener;
	}

	public final String getAdType() {
		return adType;
	}

	/**
	 * Field layout read here: 0 is the ad type, 1 the text or image URL, 2 the action target, 4
	 * the text content, and 7 and 8 the tracking URLs. A reply with too few lines makes the
	 * indexing throw, and fetchUrl's catch reports that as a failure.
	 */
	private void parseAdFields() {
		if(adFields[2] != null && adFields[2].trim().length() != 0)
		{
			actionAvailable = true;
			if(adFields[2].startsWith("http://"))
			{
				actionType = "wap";
			}
			else if(!adFields[2].startsWith("tel:") && !adFields[2].startsWith("wtai://wp/mc;"))
			{
				if(adFields[2].startsWith("sms:") || adFields[2].startsWith("smsto:"))
				{
					actionType = "sms";
				}
			}
			else
			{
				actionType = "voice call";
			}
		}
		if(adFields[0] != null && adFields[0].trim().length() != 0) {
			if(adFields[0].equals("image")) {
				if(adFields[1] != null && adFields[1].trim().length() != 0) {
					adType = "image";
					// The image is not loaded here; run sees imagePending and calls fetchUrl with
					// type 1, which reports the success.
					imagePending = true;
					return;
				}
			} else
			{
				if(adFields[0].equals("text") && adFields[1] != null && adFields[1].trim().length() != 0) {
					adType = "text";
					fireTrackingUrls();
					listener.vservAdReceived(this);
					loading = false;
				}
			}
		}
		if(loading) // neither an image nor a text ad: nothing to show
			notifyFailed();
	}

	public final void startLoading() {
		// loading must be set before the thread starts, or run would exit on its first check.
		loading = true;
		worker = new Thread(this);
		actionAvailable = false;
		imagePending = false;
		requestPending = true;
		worker.start();
	}

	private void notifyFailed() {
		listener.vservAdFailed(this);
		loading = false;
	}

	private void fetchUrl(String url, int requestType) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		String encodedUrl = "";
		String postData = "";
		HttpConnection connection = null;
		/** requestType = 0 : post the ad request and parse the ad fields **/
		/** requestType = 1 : fetch the ad image **/
		/** requestType = 2 : tracking request, response is ignored **/
		if(requestType == 0)
		{
			// The query string moves into the POST body, and AdBanner.queryParams replace it in
			// the URL. For example, "path?a=1" is sent to "path?" plus queryParams, with body
			// "a=1".
			encodedUrl = url.substring(0, url.indexOf("?")) + "?" + AdBanner.queryParams;
			postData = url.substring(url.indexOf("?") + 1);
		}
		try
		{
			do
			{
				if(requestType == 0)
					connection = (HttpConnection)Connector.open(encodedUrl, Connector.READ_WRITE);
				else
					connection = (HttpConnection)Connector.open(url, Connector.READ_WRITE);
					if(requestType == 0)
					{
						// context is static, so a value returned by one response is sent with
						// every later ad request from any instance.
						if(context != null && context.trim().length() != 0)
							connection.setRequestProperty("X-VSERV-CONTEXT", context);
						connection.setRequestMethod("POST");
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						connection.setRequestProperty("Content-length", "" + postData.getBytes().length);
						outputStream = connection.openOutputStream();
						outputStream.write(postData.getBytes());
					}
				int status;
				// On a 301, 302 or 307 the loop reopens at the Location header, and for type 0 the
				// body is posted again to the new URL.
				if((status = connection.getResponseCode()) != HttpConnection.HTTP_TEMP_REDIRECT && status != HttpConnection.HTTP_MOVED_TEMP && status != HttpConnection.HTTP_MOVED_PERM)
				{
					if(status == HttpConnection.HTTP_OK && requestType != 2)
					{
						if(requestType == 0 && connection.getHeaderField("X-VSERV-CONTEXT") != null)
							context = connection.getHeaderField("X-VSERV-CONTEXT");
						byte data[];
						inputStream = connection.openInputStream();
						int length = (int)connection.getLength();
						if(length < 0)
						{ // no Content-length: the body runs to the end of the stream
							ByteArrayOutputStream body = new ByteArrayOutputStream();
							for(int b; (b = inputStream.read()) != -1; )
								body.write(b);
							length = body.size();
							inputStream.close();
							inputStream = new ByteArrayInputStream(body.toByteArray());
						}
						// read may return fewer bytes than asked for, so reading repeats until the
						// array is full.
						data = new byte[length];
						int j = 0;
						do{
							if(j == data.length)
								break;
							j += inputStream.read(data, j, data.length - j);
						    } while(true);
						if(requestType == 0)
						{	
							String body;
							// An empty body counts as no ad.
							if((body = new String(data)).trim().length() == 0)
								notifyFailed();
							else{
								adFields = split(body, "\n");
								parseAdFields();
							}
						} else if(requestType == 1)
						{
							adImage = Image.createImage(data, 0, data.length);
							fireTrackingUrls();
							listener.vservAdReceived(this);
							loading = false;
						}
						break;
					}
					// Non-OK statuses are failures for ad and image requests, but tracking
					// requests ignore them.
					if(requestType != 2)
						notifyFailed();
					break;
				}
				// follow the redirect
				encodedUrl = url = connection.getHeaderField("location");
				connection.close();
			}
			while(true);
		} catch(Exception ex)
		{
			notifyFailed();
		} finally {
			try {
				if(inputStream != null)
					inputStream.close();
				if(outputStream != null)
					outputStream.close();
				if(connection != null)
					connection.close();
				System.gc();
			} catch(Exception ex)
			{
				notifyFailed();
			}
		}
	}

	/**
	 * Needs a parsed ad; if actionType or adFields is null, the exception is caught and dropped
	 * silently.
	 */
	public final void performAction() {
		try { 
			if(actionType.equals("voice call"))
			{
				if(adFields[2] == null || adFields[2].trim().length() == 0)
					return;
				if(adFields[2].startsWith("tel:"))
				{
					// "tel:12345" dials 12345.
					callPhone(adFields[2].substring(adFields[2].lastIndexOf(':') + 1));
				}
				else
				{
					if(!adFields[2].startsWith("wtai://wp/mc;"))
						return;
					// The wtai form keeps the digits after the last semicolon.
					callPhone(adFields[2].substring(adFields[2].lastIndexOf(';') + 1));
				}
			}
			else
			{
				if(!actionType.equals("sms"))
				{
					if(actionType.equals("wap") && adFields[2] != null && adFields[2].trim().length() != 0)
						openWap(adFields[2].trim());
					return;
				}
				if(adFields[2] == null || adFields[2].trim().length() == 0)
				{
					return;
				}
				String phNo, message;
				// For "sms:12345?body=hi" the message is "hi", and the number "12345" is cut
				// between the last colon and the last question mark.
				message = adFields[2].substring(adFields[2].lastIndexOf('=') + 1);
				phNo = adFields[2].substring(adFields[2].lastIndexOf(':') + 1, adFields[2].lastIndexOf('?'));
				sendSms(message, phNo);
			}
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Splits on every occurrence and trims each piece. The result always has at least one element,
	 * and a trailing delimiter adds an empty last piece, so "a\nb\n" gives a, b and "".
	 */
	private static String[] split(String strToSplit, String delimiter) {
		Vector vector = new Vector();
		int i;
		String str=strToSplit;
		for(i = str.indexOf(delimiter); i >= 0; i = str.indexOf(delimiter)){
			vector.addElement(str.substring(0,i));
			str=str.substring(i+delimiter.length());
		}
		vector.addElement(str);
		String[] output = new String[vector.size()];
		if(vector.size() > 0)
		{
			for(int j = 0; j < vector.size(); j++)
				output[j] = ((String)vector.elementAt(j)).trim();

		}
		return output;
	}

	/**
	 * Field 7 is one URL and field 8 a comma-separated list. Each is fetched as type 2 on the
	 * calling thread, so the listener callback that follows waits for them.
	 */
	private void fireTrackingUrls() {
		try
		{
			if(adFields[7] != null && adFields[7].trim().length() != 0)
				fetchUrl(adFields[7].trim(), 2);
			if(adFields[8] != null && adFields[8].trim().length() != 0)
			{
				String saTrackURLs[];
				if((saTrackURLs = split(adFields[8].trim(), ",")) != null)
				{
					for(int i = 0; i < saTrackURLs.length; i++)
						fetchUrl(saTrackURLs[i].trim(), 2);

				}
			}
		} catch(Exception ex)
		{
		}
	}

	private static void callPhone(String phNo) {
		try
		{
			// A true result means the MIDlet must exit before the request can be served, so the
			// display is cleared and the app destroys itself.
			if(AdBanner.midlet.platformRequest("tel:" + phNo))
			{
				Display.getDisplay(AdBanner.midlet).setCurrent(null);
				AdBanner.midlet.notifyDestroyed();
			}
		} catch(Exception ex)
		{
		}
	}

	private static void openWap(String vservWapUrl) {
		try
		{
			if(AdBanner.midlet.platformRequest(vservWapUrl))
				AdBanner.midlet.notifyDestroyed();
		} catch(Exception ex) { }
	}

	private static void sendSms(String message, String phNo) {
		
		try
		{
			// Sends the text through the wireless messaging API to the given number.
			MessageConnection mc = (MessageConnection)Connector.open("sms://" + phNo);
			TextMessage tmsg = (TextMessage)mc.newMessage("text");
			tmsg.setPayloadText(message);
			mc.send(tmsg);
			if(mc != null)
				mc.close();
		} catch(Exception ex) { }
	}

	/**
	 * Image ads return an Image, and other ads the trimmed text of field 4. Call this only after a
	 * received callback.
	 */
	public final Object getAdContent() {
		if(adType.equals("image"))
			return adImage;
		else
			return adFields[4].trim();
	}

	public final void run() {
		try
		{
			do
			{
				// Each pass runs whichever request is pending, and the loop exits once a callback
				// clears loading.
				if(!loading)
					break;
				if(requestPending)
				{
					fetchUrl(AdBanner.adUrl, 0);
					requestPending = false;
				}
				if(imagePending)
				{
					fetchUrl(adFields[1].trim(), 1);
					imagePending = false;
				}
			} while(true);
		} catch(Exception ex)
		{
			notifyFailed();
		}
	}
	
	/**
	 * Shared by all instances; carries the context header value from one ad request to the next.
	 */
	private static String context;
	private String adFields[];
	private boolean requestPending;
	private boolean imagePending;
	/**
	 * Set when field 2 holds a non-empty action target. AdScreen reads it to choose between the ad
	 * and the logo.
	 */
	public boolean actionAvailable;
	private Image adImage;
	private String adType;
	private AdListener listener;
	private String actionType;
	private Thread worker;

}
