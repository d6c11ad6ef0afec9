/*
 * Wraps a Dropbox app-folder session for reading, writing, creating, deleting and searching text
 * files, and turns the results into DocumentEntry objects. The constructor only gathers
 * credentials: the user token pair comes from shared preferences, the app key pair comes from
 * string resources, and both feed one AndroidAuthSession. Each operation builds a new DropboxAPI
 * on that shared session, attaches the stored token and makes its call. Failures are printed and
 * swallowed, so a method falls back to nothing, an empty string, null or an empty list.
 */
package storm.frandsen.grocery.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Dropbox
{  
   // GLOBALS
   private AppKeyPair m_AppKeyPair = null;
   /**
    * Created once in the constructor and reused by every DropboxAPI built later, so the token
    * attached in one call stays on the session for the next.
    */
   private AndroidAuthSession m_Session = null;
   /**
    * Both parts fall back to empty strings when the preferences hold no stored token.
    */
   private AccessTokenPair m_AccessTokenPair = null;
   private Session.AccessType ACCESS_TYPE = Session.AccessType.APP_FOLDER;
   private DropboxAPI<AndroidAuthSession> m_DBApi;
      
   public Dropbox(Context i_Context)
   {
      // LOAD KEYS AND TOKEN
      SharedPreferences t_Preferences = i_Context.getSharedPreferences("huskeliste", Context.MODE_PRIVATE);
      String t_DropboxKey = t_Preferences.getString("DROPBOX_KEY", "");
      String t_DropboxSecret = t_Preferences.getString("DROPBOX_SECRET", "");      
      m_AccessTokenPair = new AccessTokenPair(t_DropboxKey, t_DropboxSecret);

      // CREATE CONNECTION
      m_AppKeyPair = new AppKeyPair(i_Context.getString(R.string.dropbox_key), i_Context.getString(R.string.dropbox_secret));
      m_Session = new AndroidAuthSession(m_AppKeyPair, ACCESS_TYPE);
   }

   /**
    * Uploads i_Content to the path i_URI and replaces any file already there; it returns no result
    * either way.
    */
   public void renameAndUpdateDocument(String i_URI, String i_NewName, String i_Content)
   { 
      try 
      {     
         m_DBApi = new DropboxAPI<AndroidAuthSession>(m_Session);
         m_DBApi.getSession().setAccessTokenPair(m_AccessTokenPair);

         // WRITE STUFF
         byte[] t_Bytes = i_Content.getBytes();
         ByteArrayInputStream t_Input = new ByteArrayInputStream(t_Bytes); 
         // The length passed is the byte count of the encoded content, not the character count, so
         // the declared size matches the stream.
         m_DBApi.putFileOverwrite(i_URI, t_Input, t_Bytes.length, null);
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * Returns an empty string if the file cannot be opened or read, because content is assigned
    * only after the whole stream has been collected.
    */
   public String getDocumentContent(String i_URI)
   {
      int i;
      String content = "";

      try 
      {    
         m_DBApi = new DropboxAPI<AndroidAuthSession>(m_Session);
         m_DBApi.getSession().setAccessTokenPair(m_AccessTokenPair);

         // READ STUFF
         DropboxAPI.DropboxInputStream instream = m_DBApi.getFileStream(i_URI, null);
         // Reads one byte at a time and decodes the whole as UTF-8, the charset it was written in.
         i = instream.read();
         ByteArrayOutputStream c = new ByteArrayOutputStream();
         while (i != -1)
         {            
            c.write(i);
            i = instream.read();
         }
         instream.close();
         content = c.toString("UTF-8");
      }
      catch (Exception e)
      {
         e.printStackTrace();      
      }
      return content;
   }

   /**
    * Uploads to i_URI without the overwrite call and maps the returned metadata to a
    * DocumentEntry, or returns null if any step throws.
    */
   public DocumentEntry createDocument(String i_URI, String content)
   {
      DocumentEntry de = null;

      try 
      { 
         m_DBApi = new DropboxAPI<AndroidAuthSession>(m_Session);
         m_DBApi.getSession().setAccessTokenPair(m_AccessTokenPair);

         // CREATE STUFF
         byte[] t_Bytes = content.getBytes();
         ByteArrayInputStream t_Input = new ByteArrayInputStream(t_Bytes); 
         com.dropbox.client2.DropboxAPI.Entry dropboxDE = m_DBApi.putFile(i_URI, t_Input, t_Bytes.length, null, null);
         
         // CONVERT TO DOCUMENT_ENTRY
         de = new DocumentEntry();
         de.setACL("");
         de.setDate(dropboxDE.modified);
         de.setDocumentName(i_URI);
         de.setETag("");
         // The edit URI takes the path the server reports back, while the name keeps the requested
         // i_URI.
         de.setUriEdit(dropboxDE.path);
         de.setUriExport("");
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
      return de;
   }

   public void deleteDocument(String i_URI)
   {
      try 
      {    
         m_DBApi = new DropboxAPI<AndroidAuthSession>(m_Session);
         m_DBApi.getSession().setAccessTokenPair(m_AccessTokenPair);

         // DELETE STUFF
         m_DBApi.delete(i_URI);
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
   }

   public ArrayList<DocumentEntry> getAllDocuments()
   {
      return getDocumentEntries("");      
   }

   /**
    * Searches the app folder from its root for i_Search, leaving out deleted files, and maps each
    * hit to a DocumentEntry named by its file name with its path as the edit URI. An exception
    * leaves the list empty or holding only the entries added before it.
    */
   public ArrayList<DocumentEntry> getDocumentEntries(String i_Search)
   {
      ArrayList<DocumentEntry> documentEntries = new ArrayList<DocumentEntry>();

      try 
      {    
         m_DBApi = new DropboxAPI<AndroidAuthSession>(m_Session);
         m_DBApi.getSession().setAccessTokenPair(m_AccessTokenPair);

         // GET ALL ENTRIES AND CONVERT
         List<DropboxAPI.Entry> entries = m_DBApi.search("/", i_Search, 0, false);

         for (DropboxAPI.Entry entry : entries) 
         {
            DocumentEntry de = new DocumentEntry();
            de.setACL("");
            de.setDate(entry.modified);
            de.setDocumentName(entry.fileName());
            de.setETag("");
            de.setUriEdit(entry.path);
            de.setUriExport("");
            documentEntries.add(de);
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      return documentEntries;
   }
}
