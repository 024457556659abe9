/*
 * Holds one tab description as six independent mutable fields with getter and setter pairs, one of
 * them a nested Label object.
 */
package com.fenvolia.autovera.json.userdata;

public class TabsEntry {
    private String Function;
    /**
     * The field shares its name with its type Label: inside this class a bare Label in an
     * expression means the field, while in a declaration it means the type.
     */
    private Label Label;
    private String Permission;
    private Integer Position;
    private String ScriptName;
    private String TabType;

    public String getTabType() {
        return this.TabType;
    }

    public void setTabType(String TabType) {
        this.TabType = TabType;
    }

    public String getPermission() {
        return this.Permission;
    }

    public void setPermission(String Permission) {
        this.Permission = Permission;
    }

    public String getFunction() {
        return this.Function;
    }

    public void setFunction(String Function) {
        this.Function = Function;
    }

    public Integer getPosition() {
        return this.Position;
    }

    public void setPosition(Integer Position) {
        this.Position = Position;
    }

    public Label getLabel() {
        return this.Label;
    }

    public void setLabel(Label Label) {
        this.Label = Label;
    }

    public String getScriptName() {
        return this.ScriptName;
    }

    public void setScriptName(String ScriptName) {
        this.ScriptName = ScriptName;
    }
}
