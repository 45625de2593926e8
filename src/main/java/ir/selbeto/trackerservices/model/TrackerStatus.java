/*
 * Declares an empty type with no fields or methods.
 */
package ir.selbeto.trackerservices.model;

public class TrackerStatus {
}
