/*
 * Stand-in for the JSR 238 ResourceException, which no registry here serves. MarketWatchDFC names
 * it only in its throws clauses.
 */
package javax.microedition.global;

public class ResourceException extends RuntimeException
{
}
