/*
 * Flat serializable record of one job application as shown in a view. It holds the applying
 * accountant, the job and company, the apply state, and the apply and last-modified times. The
 * times are Strings, so no date parsing or formatting happens here.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

public class JobViewDetailInfo implements Serializable
{
    /**
     * id, accountantId and jobId are primitive ints that default to 0 when never set, so 0 cannot
     * be told from a missing value.
     */
    private int id;
    /**
     * Free text; the class checks it against no set of allowed states.
     */
    private String applyState;
    private int accountantId;
    private String accountantName;
    private String lastModified;
    private int jobId;
    private String applyTime;
    private String companyName;
    private String jobName;
    public void setId(int id) {
      this.id = id;
    }
    public void setApplyState(String applyState) {
      this.applyState = applyState;
    }
    public void setAccountantId(int accountantId) {
      this.accountantId = accountantId;
    }
    public void setAccountantName(String accountantName) {
      this.accountantName = accountantName;
    }
    public void setLastModified(String lastModified) {
      this.lastModified = lastModified;
    }
    public void setJobId(int jobId) {
      this.jobId = jobId;
    }
    public void setApplyTime(String applyTime) {
      this.applyTime = applyTime;
    }
    public void setCompanyName(String companyName) {
      this.companyName = companyName;
    }
    public void setJobName(String jobName) {
      this.jobName = jobName;
    }
    public int getId() {
      return id;
    }
    public String getApplyState() {
      return applyState;
    }
    public int getAccountantId() {
      return accountantId;
    }
    public String getAccountantName() {
      return accountantName;
    }
    public String getLastModified() {
      return lastModified;
    }
    public int getJobId() {
      return jobId;
    }
    public String getApplyTime() {
      return applyTime;
    }
    public String getCompanyName() {
      return companyName;
    }
    public String getJobName() {
      return jobName;
    }
    
}
