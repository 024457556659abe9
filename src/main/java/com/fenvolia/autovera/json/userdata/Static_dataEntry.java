/*
 * Holds one entry of static device data as plain mutable fields, each read and written through a
 * getter and setter pair with no validation, conversion or copying. Nested values use other types
 * of this package (TabsEntry, EventList2Entry, Doc_url, SceneList), so one entry is the root of a
 * small object tree. Every field is a reference type and starts null, so callers must null-check
 * before use. The Integer fields also need a check before unboxing to int, or they throw
 * NullPointerException.
 */
package com.fenvolia.autovera.json.userdata;

import java.util.List;
import java.util.Map;

public class Static_dataEntry {
    /**
     * DeviceType and device_type are two separate fields with their own accessors, getDeviceType
     * and getDevice_type. Setting one leaves the other untouched, so a reader must pick the one
     * that was actually filled.
     */
    private String DeviceType;
    /**
     * Values are untyped Object, so readers must cast each one, and a wrong cast throws
     * ClassCastException where the value is read.
     */
    private Map<String, Object> DisplayStatus;
    private List<TabsEntry> Tabs;
    /**
     * ToggleButton, iconText, inScene, plugin_id, x and y are boxed Integer rather than int, so an
     * unset value stays null instead of becoming zero and can be told apart from an explicit 0.
     */
    private Integer ToggleButton;
    private String device_type;
    private Doc_url doc_url;
    private List<EventList2Entry> eventList2;
    private String flashicon;
    private String halloIconsDir;
    private Integer iconText;
    private String imgIconBody;
    private String imgIconDimmable;
    private String imgIconMax;
    private String imgIconMin;
    private String imgIconTurnable;
    private String imgicon;
    private Integer inScene;
    private Integer plugin_id;
    private SceneList sceneList;
    private List<String> state_icons;
    private Integer x;
    private Integer y;

    /**
     * Like the other collection getters, this returns the stored list itself, so adding to or
     * clearing the returned list changes this entry too.
     */
    public List<String> getState_icons() {
        return this.state_icons;
    }

    public void setState_icons(List<String> state_icons) {
        this.state_icons = state_icons;
    }

    public List<EventList2Entry> getEventList2() {
        return this.eventList2;
    }

    public void setEventList2(List<EventList2Entry> eventList2) {
        this.eventList2 = eventList2;
    }

    public Integer getInScene() {
        return this.inScene;
    }

    public void setInScene(Integer inScene) {
        this.inScene = inScene;
    }

    public String getImgIconMax() {
        return this.imgIconMax;
    }

    public void setImgIconMax(String imgIconMax) {
        this.imgIconMax = imgIconMax;
    }

    public Map<String, Object> getDisplayStatus() {
        return this.DisplayStatus;
    }

    /**
     * Stores the given map reference as is; passing null clears the field.
     */
    public void setDisplayStatus(Map<String, Object> DisplayStatus) {
        this.DisplayStatus = DisplayStatus;
    }

    public String getDevice_type() {
        return this.device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getImgicon() {
        return this.imgicon;
    }

    public void setImgicon(String imgicon) {
        this.imgicon = imgicon;
    }

    public String getDeviceType() {
        return this.DeviceType;
    }

    public void setDeviceType(String DeviceType) {
        this.DeviceType = DeviceType;
    }

    public String getImgIconBody() {
        return this.imgIconBody;
    }

    public void setImgIconBody(String imgIconBody) {
        this.imgIconBody = imgIconBody;
    }

    public String getImgIconMin() {
        return this.imgIconMin;
    }

    public void setImgIconMin(String imgIconMin) {
        this.imgIconMin = imgIconMin;
    }

    public List<TabsEntry> getTabs() {
        return this.Tabs;
    }

    public void setTabs(List<TabsEntry> Tabs) {
        this.Tabs = Tabs;
    }

    public String getHalloIconsDir() {
        return this.halloIconsDir;
    }

    public void setHalloIconsDir(String halloIconsDir) {
        this.halloIconsDir = halloIconsDir;
    }

    public String getImgIconTurnable() {
        return this.imgIconTurnable;
    }

    public void setImgIconTurnable(String imgIconTurnable) {
        this.imgIconTurnable = imgIconTurnable;
    }

    public Doc_url getDoc_url() {
        return this.doc_url;
    }

    public void setDoc_url(Doc_url doc_url) {
        this.doc_url = doc_url;
    }

    public String getImgIconDimmable() {
        return this.imgIconDimmable;
    }

    public void setImgIconDimmable(String imgIconDimmable) {
        this.imgIconDimmable = imgIconDimmable;
    }

    public Integer getPlugin_id() {
        return this.plugin_id;
    }

    public void setPlugin_id(Integer plugin_id) {
        this.plugin_id = plugin_id;
    }

    public Integer getToggleButton() {
        return this.ToggleButton;
    }

    public void setToggleButton(Integer ToggleButton) {
        this.ToggleButton = ToggleButton;
    }

    public String getFlashicon() {
        return this.flashicon;
    }

    public void setFlashicon(String flashicon) {
        this.flashicon = flashicon;
    }

    public SceneList getSceneList() {
        return this.sceneList;
    }

    public void setSceneList(SceneList sceneList) {
        this.sceneList = sceneList;
    }

    public Integer getIconText() {
        return this.iconText;
    }

    public void setIconText(Integer iconText) {
        this.iconText = iconText;
    }

    public Integer getY() {
        return this.y;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public Integer getX() {
        return this.x;
    }

    public void setX(Integer x) {
        this.x = x;
    }
}
