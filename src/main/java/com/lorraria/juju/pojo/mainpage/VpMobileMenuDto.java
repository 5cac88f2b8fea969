/*
 * Holds the data for one menu entry: identifiers, level, style, icon, per-platform URLs, a name, a
 * parent id, version and sequence numbers, a static flag and a list of child entries in subMenus.
 * Most String setters trim their input and keep null as null. setSystemType and setGroupId store
 * their value exactly as given.
 */
package com.lorraria.juju.pojo.mainpage;

import com.lorraria.juju.pojo.annotation.Id;

import java.util.ArrayList;
import java.util.List;

public class VpMobileMenuDto {
    /**
     * Uses the Id annotation from com.lorraria.juju.pojo.annotation, not the dbexecutor one.
     */
    @Id
    private String vpMobileMenuId;
    private String vpLevel;
    private String systemType;
    private String groupId;
    private String vpMenuStyle;
    private String vpMenuIcon;
    private String vpMenuAzUrl;
    private String vpMenuIpadUrl;
    private String vpMenuIosUrl;
    private String vpMenuName;
    private String parentId;
    /**
     * Boxed Longs, so curVersion and seqNo stay null until they are set.
     */
    private Long curVersion;
    private Long seqNo;
    /**
     * Its accessors are isStatic and setStatic.
     */
    private boolean isStatic;
    /**
     * Starts as an empty list, so getSubMenus returns a list until setSubMenus replaces it,
     * possibly with null.
     */
    private List<VpMobileMenuDto> subMenus=new ArrayList<VpMobileMenuDto>();

    public String getVpMobileMenuId() {
        return vpMobileMenuId;
    }

    public void setVpMobileMenuId(String vpMobileMenuId) {
        // Trimming means " 12 " is stored as "12"; null stays null.
        this.vpMobileMenuId = vpMobileMenuId == null ? null : vpMobileMenuId.trim();
    }

    public String getVpLevel() {
        return vpLevel;
    }

    public void setVpLevel(String vpLevel) {
        this.vpLevel = vpLevel == null ? null : vpLevel.trim();
    }

    public String getVpMenuStyle() {
        return vpMenuStyle;
    }

    public void setVpMenuStyle(String vpMenuStyle) {
        this.vpMenuStyle = vpMenuStyle == null ? null : vpMenuStyle.trim();
    }

    public String getVpMenuIcon() {
        return vpMenuIcon;
    }

    public void setVpMenuIcon(String vpMenuIcon) {
        this.vpMenuIcon = vpMenuIcon == null ? null : vpMenuIcon.trim();
    }

    public String getVpMenuAzUrl() {
        return vpMenuAzUrl;
    }

    public void setVpMenuAzUrl(String vpMenuAzUrl) {
        this.vpMenuAzUrl = vpMenuAzUrl == null ? null : vpMenuAzUrl.trim();
    }

    public String getVpMenuIpadUrl() {
        return vpMenuIpadUrl;
    }

    public void setVpMenuIpadUrl(String vpMenuIpadUrl) {
        this.vpMenuIpadUrl = vpMenuIpadUrl == null ? null : vpMenuIpadUrl.trim();
    }

    public String getVpMenuIosUrl() {
        return vpMenuIosUrl;
    }

    public void setVpMenuIosUrl(String vpMenuIosUrl) {
        this.vpMenuIosUrl = vpMenuIosUrl == null ? null : vpMenuIosUrl.trim();
    }

    public String getVpMenuName() {
        return vpMenuName;
    }

    public void setVpMenuName(String vpMenuName) {
        this.vpMenuName = vpMenuName == null ? null : vpMenuName.trim();
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId == null ? null : parentId.trim();
    }

    public Long getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(Long curVersion) {
        this.curVersion = curVersion;
    }

    public Long getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(Long seqNo) {
        this.seqNo = seqNo;
    }

    public List<VpMobileMenuDto> getSubMenus() {
        return subMenus;
    }

    public void setSubMenus(List<VpMobileMenuDto> subMenus) {
        // Stores the given list reference itself, so later changes to that list show through
        // getSubMenus.
        this.subMenus = subMenus;
    }

    public String getSystemType() {
        return systemType;
    }

    /**
     * Unlike most String setters here, there is no trimming: " a " is stored unchanged.
     */
    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Stored untrimmed, like systemType.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isStatic() {
        return isStatic;
    }

    public void setStatic(boolean aStatic) {
        isStatic = aStatic;
    }
}
