/*
 * Runs the ad client against a local HTTP server whose answers cover cases the other ad tests
 * leave out: a redirect to a body sent without a length, an ad the banner cannot show, and an
 * error status. The server and the MIDlet start once for the class. Each test points
 * AdBanner.adUrl at one path and keeps the query string that AdBanner built, then waits for the
 * MIDlet's text or for the request's worker thread to end.
 */
package src;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import unnamed.AdBanner;
import unnamed.AdRequest;

/** The ad client against answers the ad server stand-in never gives. */
public class AdRequestTest
{
   private static HttpServer server;
   private static String address;
   private static Sucker midlet;

   @BeforeClass
   public static void startAServerAndThePhone() throws Exception
   {
      // Port 0 lets the system pick a free port, so the address is read back from the bound
      // server.
      server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
      address = "http://localhost:" + server.getAddress().getPort();
      server.createContext("/moved", exchange -> {
         exchange.getResponseHeaders().set("Location", address + "/unmeasured");
         // A 307 with length -1 sends no body, so the ad only arrives if the client follows
         // Location to /unmeasured.
         exchange.sendResponseHeaders(307, -1);
         exchange.close();
      });
      server.createContext("/unmeasured", exchange -> answer(exchange, 200, false, "text\ntext\n\n\nNo length given\n"));
      server.createContext("/video", exchange -> answer(exchange, 200, true, "video\nclip.3gp\n\n\nA clip"));
      server.createContext("/gone", exchange -> answer(exchange, 404, true, "gone"));
      server.start();
      midlet = Phone.start();
   }

   @AfterClass
   public static void stopTheServer()
   {
      server.stop(0);
   }

   /** Answers with the body, with or without its length (a length of 0 sends it in chunks). */
   private static void answer(HttpExchange exchange, int status, boolean measured, String body) throws IOException
   {
      exchange.sendResponseHeaders(status, measured ? body.length() : 0);
      try (OutputStream out = exchange.getResponseBody())
      {
         out.write(body.getBytes());
      }
   }

   @Test
   public void aMovedRequestAnsweredWithoutALengthStillBringsTheAd() throws Exception
   {
      AdBanner.adUrl = address + "/moved?" + AdBanner.queryParams;
      midlet.VadRequest();
      assertTrue(Phone.waitFor(5000, () -> "No length given".equals(midlet.strAdVser)));
   }

   @Test
   public void anAdThatCannotBeShownOrAnErrorEndsTheRequest() throws Exception
   {
      for (String path : new String[] { "/video", "/gone" })
      {
         AdBanner.adUrl = address + path + "?" + AdBanner.queryParams;
         final AdRequest request = new AdRequest(midlet);
         request.startLoading();
         // The worker field is private and is read by reflection; the check passes once that
         // thread has stopped, so a request that hangs on either answer fails, with the path as
         // the message.
         assertTrue(path, Phone.waitFor(5000, () -> !((Thread) Phone.declared(request, "worker").get(request)).isAlive()));
      }
   }
}
