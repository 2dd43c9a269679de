/*
 * Serializable bean for one expert type: an id, a type name, a picture URL and a last-modified
 * date. It has plain getters and setters and no logic.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;
import java.util.Date;

public class ExertTypeInfo implements Serializable
{

    private static final long serialVersionUID = 1L;
    
    //类型
    private Integer id;
    //名字
    private String expertsTypeName;
    //照片
    private String typePicUrl;
    /**
     * The setter and getter pass the same mutable Date object through, so changing that Date
     * afterwards also changes this record.
     */
    private Date lastModified;
    public String getTypePicUrl() {
      return typePicUrl;
    }
    public void setTypePicUrl(String typePicUrl) {
      this.typePicUrl = typePicUrl;
    }
    public Integer getId() {
      return id;
    }
    public void setId(Integer id) {
      this.id = id;
    }
    public String getExpertsTypeName() {
      return expertsTypeName;
    }
    public void setExpertsTypeName(String expertsTypeName) {
      this.expertsTypeName = expertsTypeName;
    }
    public Date getLastModified() {
      return lastModified;
    }
    public void setLastModified(Date lastModified) {
      this.lastModified = lastModified;
    }
    

}
