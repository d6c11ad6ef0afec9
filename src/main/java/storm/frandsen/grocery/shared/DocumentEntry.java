/*
 * Holds the metadata of one remote document as strings (etag, name, export and edit URIs, date,
 * ACL and a resumable value) and builds an Atom XML entry from it. The no-argument constructor
 * sets every field to an empty string, while the six-argument one leaves resumable at its empty
 * default.
 */
package storm.frandsen.grocery.shared;

public class DocumentEntry {
	private String m_ETag;
	private String m_Name;
	private String m_EditUri;
	private String m_ExportUri;
	private String m_Date;
	private String m_ACL;
	private String m_Resumable = "";

	public DocumentEntry() {
		m_ETag = "";
		m_Name = "";
		m_EditUri = "";
		m_ExportUri = "";
		m_Date = "";
		m_ACL = "";
		m_Resumable = "";
	}

	/**
	 * The export URI parameter comes before the edit URI one, which is the reverse of the field
	 * order.
	 */
	public DocumentEntry(String etag, String name, String export_uri, String edit_uri, String date,
			String acl) {
		m_ETag = etag;
		m_Name = name;
		m_EditUri = edit_uri;
		m_ExportUri = export_uri;
		m_Date = date;
		m_ACL = acl;
	}

	public String getResumable(){
		return m_Resumable;
	}
	
	public void setResumable(String resumable){
		m_Resumable = resumable;
	}
	
	public String getACL() {
		return m_ACL;
	}

	public void setACL(String acl) {
		m_ACL = acl;
	}
	
	public String getDocumentName() {
		return m_Name;
	}

	public String getETag() {
		return m_ETag;
	}

	public String getUriExport() {
		return m_ExportUri;
	}

	public String getUriEdit() {
		return m_EditUri;
	}
	
	public String getDate(){
		return m_Date;
	}

	public void setDate(String d){
		m_Date = d;
	}
	
	public void setDocumentName(String n) {
		m_Name = n;
	}

	public void setETag(String e) {
		m_ETag = e;
	}

	public void setUriExport(String uri_x) {
		m_ExportUri = uri_x;
	}

	public void setUriEdit(String uri_e) {
		m_EditUri = uri_e;
	}

	/**
	 * Builds the entry by string concatenation. Only the etag, in the gd:etag attribute, and the
	 * name, as the title, are included; the URIs, date, ACL and resumable value are left out.
	 */
	public String getEntry() {
		String entry_atom_str = "<?xml version='1.0' encoding='UTF-8' ?>"; 
		
        entry_atom_str += "<entry xmlns='http://www.w3.org/2005/Atom' xmlns:gd='http://schemas.google.com/g/2005' gd:etag='" + m_ETag + "'>";
        entry_atom_str += "<category scheme='http://schemas.google.com/g/2005#kind' term='http://schemas.google.com/docs/2007#document' />";
        entry_atom_str += "<title>" + m_Name + "</title>";
        entry_atom_str += "</entry>";

		return entry_atom_str;
	}
}
