/*
 * Talks to the Google Documents List feed over HTTP, authenticating each request with the stored
 * login token in a GoogleLogin header and GData version 3. Text uploads take two requests: the
 * first opens an upload session and yields its address in the Location header, the second sends
 * the whole body at once with a Content-Range covering every byte. getDocumentContent is the
 * shared helper for single GET, DELETE and POST calls, and the delete, share and ACL methods go
 * through it. Feed XML is parsed with DOM into DocumentEntry and User lists. Exceptions are logged
 * and methods return an empty or null result.
 */
package storm.frandsen.grocery.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.api.client.extensions.android2.AndroidHttp;
import com.google.api.client.googleapis.GoogleHeaders;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Google2
{ 
   // GLOBALS
   private String m_AuthToken = null;
   
   /**
    * Reads the login token once; it defaults to an empty string when none is stored, and no
    * request is made here.
    */
   public Google2(Context i_Context)
   {
      // GET SHAREDPREFERENCES
      SharedPreferences t_Preferences = i_Context.getSharedPreferences("huskeliste", Context.MODE_PRIVATE);
      
      // GET AUTH_TOKEN
      m_AuthToken = t_Preferences.getString("AUTH_TOKEN", "");
   }
   
   /**
    * Sends a DELETE with If-Match set to any version to i_URI and discards the response body, the
    * same request deleteDocument makes.
    */
   public void removeUser(String i_URI)
   {     
      getDocumentContent(i_URI, "DELETE", null);
   }
   
   /**
    * Updates a document's text in two PUT requests: the first, with no body, asks i_URI for an
    * upload session and announces type and size; the second sends i_Content to the address from
    * the first response's Location header. Only status codes are logged and nothing is returned.
    */
   public void renameAndUpdateDocument(String i_URI, String i_NewName, final String i_Content)
   {         
      try
      {         
         // The body goes out as UTF-8, so lengths and ranges count its bytes.
         final int t_Length = i_Content.getBytes("UTF-8").length;
         // LOAD URL
         String u_create = i_URI + "?convert=false";
         // Each request gets its own transport and factory because the initializer fixes that
         // request's headers.
         HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
         HttpRequestFactory requestFactory = httpTransport.createRequestFactory(new HttpRequestInitializer()
         {
            public void initialize(HttpRequest request) throws IOException 
            {
               GoogleHeaders headers = new GoogleHeaders();
               headers.setApplicationName("GroceryList/1.0");
               headers.setGoogleLogin(m_AuthToken);
               headers.gdataVersion = "3";       
               // If-Match "*" matches any current version, so the update goes ahead without
               // knowing the document's ETag.
               headers.setIfMatch("*");
               // The session request carries no body, hence a length of zero; the real size
               // travels in X-Upload-Content-Length.
               headers.setContentLength("0");
               headers.setContentType("text/plain");
               headers.set("X-Upload-Content-Type", "text/plain");
               headers.set("X-Upload-Content-Length", t_Length);
               request.setHeaders(headers);                
            }
         });         
         HttpRequest request = requestFactory.buildPutRequest(new GenericUrl(u_create), null);
                  
         // EXECUTE REQUEST
         HttpResponse response = request.execute();      
         // The second PUT goes to this address, so the update relies on the first response
         // carrying a Location header.
         String u_upload = response.getHeaders().getLocation(); 
         
         // LOAD NEW URL
         httpTransport = AndroidHttp.newCompatibleTransport();
         requestFactory = httpTransport.createRequestFactory(new HttpRequestInitializer()
         {
            public void initialize(HttpRequest request) throws IOException 
            {
               GoogleHeaders headers = new GoogleHeaders();
               headers.setApplicationName("GroceryList/1.0");
               headers.setGoogleLogin(m_AuthToken);
               headers.gdataVersion = "3";                
               headers.setContentLength(t_Length + "");               
               // The range is inclusive, so for 10 bytes this reads "bytes 0-9/10". Empty
               // content gives "bytes 0--1/0".
               headers.set("Content-Range", "bytes 0-" + (t_Length - 1) + "/" + t_Length);
               request.setHeaders(headers);
            }
         });        
         request = requestFactory.buildPutRequest(new GenericUrl(u_upload), ByteArrayContent.fromString("text/plain", i_Content));         
           
         Utils.Log("URL " + u_upload);
         Utils.Log("METHOD " + request.getMethod()); 
         Utils.Log("Content-Type " + request.getHeaders().getContentType());
         Utils.Log("Content-Range " + request.getHeaders().getContentRange());      
         Utils.Log("Content-Length " + request.getHeaders().getContentLength());               
         // EXECUTE REQUEST
         response = request.execute(); 
         // The status is logged only; the method returns nothing either way.
         Utils.Log("UPDATE IS " + response.getStatusCode() + " " + response.getStatusMessage()); 
      }
      catch (Exception e)
      {
         // A failure in either step is logged and not retried; if the first step fails the content
         // is never sent.
         Utils.Log(e.toString());
      } 
   }

   /**
    * Creates a document titled i_Name holding i_PostData: it posts Atom metadata to the
    * create-session feed, posts the text to the upload address returned, then looks the new
    * document up in the feed by name. Returns null when the lookup finds no exact title match or
    * any step throws.
    */
   public DocumentEntry createDocument(String i_URI, final String i_Name, final String i_PostData)
   {
      // POST CREATE
      Utils.Log("POST TO " + i_URI);
      String URI_CREATE = "https://docs.google.com/feeds/upload/create-session/default/private/full?convert=false";
      StringBuilder postData = new StringBuilder();
      postData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      postData.append("<entry xmlns=\"http://www.w3.org/2005/Atom\" xmlns:docs=\"http://schemas.google.com/docs/2007\">");
      postData.append("<category scheme='http://schemas.google.com/g/2005#kind' term='http://schemas.google.com/docs/2007#document' />");
      // The title is HTML-encoded so markup characters in the name cannot break the XML, e.g.
      // "Milk & eggs" becomes "Milk &amp; eggs".
      postData.append("<title>" + TextUtils.htmlEncode(i_Name) + "</title>");
      postData.append("</entry>");

      DocumentEntry de = null;
      try
      {    
         // Counts UTF-8 bytes, not characters: "æble" is 4 characters but 5 bytes, and that 5 is
         // what both requests declare.
         final int t_Length = i_PostData.getBytes("UTF-8").length;
         // POST NU
         HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
         HttpRequestFactory requestFactory = httpTransport.createRequestFactory(new HttpRequestInitializer()
         {
            public void initialize(HttpRequest request) throws IOException 
            {
               // ADD HEADERS
               GoogleHeaders headers = new GoogleHeaders();
               headers.setApplicationName("GroceryList/1.0");
               headers.setGoogleLogin(m_AuthToken);
               headers.gdataVersion = "3";   
               headers.set("X-Upload-Content-Type", "text/plain");
               // Announces the type and size of the text that the second post will send to the
               // session.
               headers.set("X-Upload-Content-Length", t_Length);               
               request.setHeaders(headers);
            }
         });

         // BUILD POST REQUEST
         HttpRequest request = requestFactory.buildPostRequest(new GenericUrl(URI_CREATE), ByteArrayContent.fromString("application/atom+xml", postData.toString()));
         HttpResponse response = request.execute();
         
         String u_upload = "";
         // Only a 200 reply supplies the upload address; any other status leaves u_upload empty
         // for the second post.
         if (response.getStatusCode() == 200)
            u_upload = response.getHeaders().getLocation(); 

         // POST AGAIN
         httpTransport = AndroidHttp.newCompatibleTransport();
         requestFactory = httpTransport.createRequestFactory(new HttpRequestInitializer()
         {
            public void initialize(HttpRequest request) throws IOException 
            {
               // ADD HEADERS
               GoogleHeaders headers = new GoogleHeaders();
               headers.setApplicationName("GroceryList/1.0");
               headers.setGoogleLogin(m_AuthToken);
               headers.gdataVersion = "3";    
               headers.set("Content-Type", "text/plain");               
               headers.set("Content-Range", "bytes 0-" + (t_Length - 1) + "/" + t_Length);
               headers.setContentLength(t_Length + "");
               request.setHeaders(headers);
            }
         });

         // BUILD POST REQUEST
         request = requestFactory.buildPostRequest(new GenericUrl(u_upload), ByteArrayContent.fromString("text/plain", i_PostData));

         Utils.Log("URL " + u_upload);
         Utils.Log("METHOD " + request.getMethod()); 
         Utils.Log("Content-Type " + request.getHeaders().getContentType());
         Utils.Log("Content-Range " + request.getHeaders().getContentRange());  
         Utils.Log("Content-Length " + request.getHeaders().getContentLength());      

         // EXECUTE REQUEST
         response = request.execute(); 
         // A 201 status is only logged; the upload's status does not change what the method
         // returns.
         if (response.getStatusCode() == 201)
            Utils.Log("SUPER!!!!!!!!!");
         
         // CREATE DOCUMENT ENTRY TO RETURN
         ArrayList<DocumentEntry> des = getDocumentEntries(i_Name);
         // Searches by name and keeps the last document whose title is exactly i_Name.
         for (DocumentEntry temp : des)
         {
            if (temp.getDocumentName().equals(i_Name))
               de = temp;            
            Utils.Log("FOUND :-D");
         }         
      }
      catch(Exception e)
      {
         Utils.Log(e.toString());
      }       
      if (de != null)
      {
         Utils.Log("ACL " + de.getACL());   
         Utils.Log("DATE " + de.getDate());   
         Utils.Log("NAME " + de.getDocumentName());   
         Utils.Log("ENTRY " + de.getEntry());   
         Utils.Log("ETAG " + de.getETag());   
         Utils.Log("EDIT " + de.getUriEdit());   
         Utils.Log("EXPORT " + de.getUriExport());   
         Utils.Log("RESUMABLE " + de.getResumable());   
      }
      return de;
   }   
   
   /**
    * Sends one request to i_URI and returns the response body as a string. method must be "GET",
    * "DELETE" or "POST"; any other value leaves request null, the execute call throws, and the
    * result is an empty string. i_PostData is only used for POST.
    */
   public String getDocumentContent(String i_URI, final String method, final String i_PostData)
   {  
      // LOAD URL  
      String content = "";
      try
      {
         HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
         HttpRequestFactory requestFactory = httpTransport.createRequestFactory(new HttpRequestInitializer()
         {
            public void initialize(HttpRequest request) throws IOException 
            {
               // ADD HEADERS
               GoogleHeaders headers = new GoogleHeaders();
               headers.setApplicationName("GroceryList/1.0");
               // DELETE gets If-Match "*" so it applies whatever the document's current version.
               if (method.equals("DELETE"))
                  headers.setIfMatch("*");
               Utils.Log("USING AUTH TOKEN");
               headers.setGoogleLogin(m_AuthToken);
               headers.gdataVersion = "3";
               request.setHeaders(headers);
            }
         });
         
         HttpRequest request = null;
         if (method.equals("GET"))
            request = requestFactory.buildGetRequest(new GenericUrl(i_URI));
         else if (method.equals("DELETE"))
         {
            request = requestFactory.buildDeleteRequest(new GenericUrl(i_URI));
         }
         else if (method.equals("POST"))
            request = requestFactory.buildPostRequest(new GenericUrl(i_URI), ByteArrayContent.fromString("application/atom+xml", i_PostData));
         
         // EXECUTE REQUEST
         HttpResponse response = request.execute();      
         InputStream stream = response.getContent();
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         // The body is copied in chunks of up to 16384 bytes until read returns -1, then decoded
         // in one piece so no character is split across chunks.
         byte[]   bytes = new byte[16384];
         while (true) 
         {
             int read = stream.read(bytes, 0, bytes.length);
             if (read == -1) break;
             buffer.write(bytes, 0, read);
         }
         buffer.flush();
         stream.close();
         content = new String(buffer.toByteArray());
      }
      catch (Exception e)
      {
         Utils.Log(e.toString());
      }      
      return content;
   }
   
   /**
    * Downloads the full documents feed and turns its entry elements into DocumentEntry objects,
    * keeping those whose title matches i_Search. The children of an entry are walked in document
    * order with per-entry state: published starts a new DocumentEntry, title decides whether it is
    * kept, and content, link and feedLink fill in addresses only after a match. The code therefore
    * needs published before title, and title before the address elements, in each entry.
    */
   public ArrayList<DocumentEntry> getDocumentEntries(final String i_Search)
   {  
      final ArrayList<DocumentEntry> documentEntries = new ArrayList<DocumentEntry>();    

      try
      {
         // LOAD URL
         HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
         HttpRequestFactory requestFactory = httpTransport.createRequestFactory(new HttpRequestInitializer()
         {
            public void initialize(HttpRequest request) throws IOException 
            {
               // ADD HEADERS
               GoogleHeaders headers = new GoogleHeaders();
               headers.setApplicationName("GroceryList/1.0");
               Utils.Log("USING AUTH TOKEN");
               headers.setGoogleLogin(m_AuthToken);
               headers.gdataVersion = "3";
               request.setHeaders(headers);
            }
         });
         HttpRequest request = requestFactory.buildGetRequest(new GenericUrl("https://docs.google.com/feeds/default/private/full"));

         // EXECUTE REQUEST
         HttpResponse response = request.execute();      
         InputStream stream = response.getContent();
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         byte[]   bytes = new byte[16384];
         while (true) 
         {
             int read = stream.read(bytes, 0, bytes.length);
             if (read == -1) break;
             buffer.write(bytes, 0, read);
         }
         buffer.flush();
         stream.close();
         String xml = new String(buffer.toByteArray());

         // GET ALL DOCUMENT_ENTRIES
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         DocumentBuilder db = dbf.newDocumentBuilder();
         InputSource is = new InputSource();
         is.setCharacterStream(new StringReader(xml));
         Document doc = db.parse(is); 
         NodeList entries = doc.getElementsByTagName("entry");
         DocumentEntry de = null;
         boolean ok = false;
         for (int z=0; z<entries.getLength(); z++)
         {
            Element entry = (Element)entries.item(z);
            NodeList children = entry.getChildNodes();
            for (int y=0; y<children.getLength(); y++) 
            {
               // Each child node is cast to Element, so entries must hold only element children.
               Element child = (Element)children.item(y);

               // TITLE
               if (child.getNodeName().indexOf("title") > -1 )
               {
                  if (i_Search == "")
                  {
                     de.setDocumentName(child.getFirstChild().getNodeValue());
                     de.setETag(entry.getAttribute("gd:etag").replace("\"", ""));
                     ok = true;
                  } 
                  else if (i_Search != "" 
                        && child.getFirstChild().getNodeValue().toLowerCase().indexOf(i_Search.toLowerCase()) > -1)
                  {
                     de.setDocumentName(child.getFirstChild().getNodeValue());
                     de.setETag(entry.getAttribute("gd:etag").replace("\"", ""));
                     ok = true;
                  }
               }

               // DATE_ADDED
               if (child.getNodeName().indexOf("published") > -1 )
               {
                  de = new DocumentEntry();
                  de.setDate(child.getFirstChild().getNodeValue());
               }

               // URI_EXPORT
               if (child.getNodeName().indexOf("content") > -1 && ok == true)
               {
                  // The export address is the content src with exportFormat=txt appended and its
                  // Export path segment rewritten to the docId form.
                  String uri_export = child.getAttribute("src") + "&exportFormat=txt";
                  uri_export = uri_export.replace("export/Export?id", "Export?docId");
                  de.setUriExport(uri_export);
               }

               // URI_EDIT
               if (child.getNodeName().indexOf("link") > -1 && ok == true)
               {
                  // An edit-media link supplies the edit URI; the resumable-edit-media link below
                  // supplies the resumable upload address.
                  if (child.getAttribute("rel").startsWith("edit-media"))
                     de.setUriEdit(child.getAttribute("href"));
               }

               // URI_UPDATE
               if (child.getNodeName().indexOf("link") > -1 && ok == true)
               {
                  if (child.getAttribute("rel").startsWith("http://schemas.google.com/g/2005#resumable-edit-media"))
                     de.setResumable(child.getAttribute("href"));
               }

               // URI_ACCESSCONTROL
               if (child.getNodeName().indexOf("gd:feedLink") > -1 && ok == true)
               {
                  // The access-control feed link is stored as the entry's ACL address.
                  if (child.getAttribute("rel").startsWith("http://schemas.google.com/acl/2007#accessControlList"))
                     de.setACL(child.getAttribute("href"));
               }
            } 
            if (ok)
               documentEntries.add(de);
            // ok is reset after each entry so a match never carries over to the next one.
            ok = false;
         }
      }
      catch (Exception e)
      {
         Utils.Log(e.toString());
      }   
      return documentEntries;
   }

   /**
    * Fetches a feed with getDocumentContent and builds one User per entry that has a link with rel
    * exactly "edit". That link creates the User and sets its URI; gAcl:role and gAcl:scope values
    * then fill in role and email, so the code needs the edit link before them in each entry. A
    * fetch or parse failure leaves the list empty or partly filled.
    */
   public ArrayList<User> getACL(final String i_URI)
   {
      final ArrayList<User> liste = new ArrayList<User>();
      
      try 
      {              
         // GET ACL FEED
         String feed = getDocumentContent(i_URI, "GET", null);
      
         // GET ALL ENTRIES AND CONVERT
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         DocumentBuilder db = dbf.newDocumentBuilder();
         InputSource is = new InputSource();
         is.setCharacterStream(new StringReader(feed));
         Document doc = db.parse(is); 
         boolean ok = false;
         User user = null;
         NodeList entries = doc.getElementsByTagName("entry");
         for (int z=0; z<entries.getLength(); z++)
         {
            Element entry = (Element)entries.item(z);
            NodeList children = entry.getChildNodes();
            for (int y=0; y<children.getLength(); y++) 
            {
               Element child = (Element)children.item(y);
               
               // ROLE
               if (child.getNodeName().indexOf("gAcl:role") > -1)
                  user.setRole(child.getAttribute("value"));
               
               // SCOPE
               if (child.getNodeName().indexOf("gAcl:scope") > -1)
                  user.setEmail(child.getAttribute("value"));
                              
               // URI
               if (child.getNodeName().indexOf("link") > -1)
               {
                  if ( child.getAttribute("rel").compareTo("edit") == 0 )
                  {
                     user = new User();
                     user.setUri(child.getAttribute("href"));
                     ok = true;
                  }
               }
            } 
            // Entries without an edit link add nothing.
            if (ok)
               liste.add(user);
            ok = false;
         }       
      } 
      catch (Exception e)
      {
         Utils.Log(e.toString());
      }   
      return liste;
   }
   
   public void deleteDocument(String i_URI)
   {   
      getDocumentContent(i_URI, "DELETE", null);
   }
   
   /**
    * Posts an Atom access rule to i_URI granting the writer role to i_Email; the address is
    * HTML-encoded inside the XML attribute and the server's reply is only logged.
    */
   public void shareDocumentWith(String i_Email, String i_URI)
   {       
      // LAV REQUEST
      String postData = "<entry xmlns='http://www.w3.org/2005/Atom' xmlns:gAcl='http://schemas.google.com/acl/2007'>";
      postData += "<category scheme='http://schemas.google.com/g/2005#kind' term='http://schemas.google.com/acl/2007#accessRule'/>";
      postData += "<gAcl:role value='writer'/>";
      postData += "<gAcl:scope type='user' value='" + TextUtils.htmlEncode(i_Email) + "'/>";
      postData += "</entry>\r\n";
      
      // POST REQUEST
      String t_Response = getDocumentContent(i_URI, "POST", postData);
      Utils.Log("REPONSE " + t_Response);
   }
}
