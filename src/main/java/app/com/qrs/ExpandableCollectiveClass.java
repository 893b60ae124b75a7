package app.com.qrs;

/**
 * One node of the lists that ExpandableAllData holds under a parent id.
 */
public class ExpandableCollectiveClass {
}
