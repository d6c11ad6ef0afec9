/*
 * Plain holder for a group's display name and numeric id.
 */
package storm.frandsen.grocery.shared;

public class Group 
{
	public String Name;
	public int GroupId;

	public Group()
	{
		Name = "";
		GroupId = 0;
	}
}
