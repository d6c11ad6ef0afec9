/*
 * Declares an empty class with no fields or methods.
 */
package storm.frandsen.grocery.shared;

public class Google
{
}
