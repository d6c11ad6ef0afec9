/*
 * Holds a user's email, role and uri as plain mutable fields; the no-argument constructor leaves
 * all three null.
 */
package storm.frandsen.grocery.shared;

public class User {
	private String m_Email;
	private String m_Role;
	private String m_Uri;
	
	public User() {}
	public User(String email, String role, String uri) {
		m_Email = email;
		m_Role = role;
		m_Uri = uri;
	}
	public String getUri() {
		return m_Uri;
	}
	public String getRole() {
		return m_Role;
	}
	public String getEmail() {
		return m_Email;
	}
	public void setEmail(String e) {
		m_Email = e;
	}
	public void setRole(String r) {
		m_Role = r;
	}
	public void setUri(String u) {
		m_Uri = u;
	}
}
