/*
 * Stand-in for the JSR 179 location API of a device, which no registry here serves.
 * LocationTracking names it only as a type, so it is a plain declaration.
 */
package javax.microedition.location;

public class Coordinates
{
}
