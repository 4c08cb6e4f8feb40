package model;

/**
 * One app-experience step waiting to be reported: the row type of db.RunTimeDbSession, keyed by
 * user and package. runTime and limit are in seconds; startTime (ms) is when the record was made,
 * and the package's foreground time counts from it.
 */
public class RunTimeRecord {
    public String userId;
    public String packageName;
    public long runTime;
    public long limit;
    public String reportId;
    public long threshold;
    public long taskId;
    public long stepId;
    public int status;
    public long startTime = System.currentTimeMillis();
}
