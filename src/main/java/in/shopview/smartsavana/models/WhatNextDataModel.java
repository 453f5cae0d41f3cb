/*
 * Holds one entry with an id, title and description plus the nextwant, nextthumbup, nextthumbdown
 * and nextvolenter values, all as strings with plain getters and setters.
 */
package in.shopview.smartsavana.models;

public class WhatNextDataModel {

    /**
     * The fields are private and reached only through the accessors below, which store and return
     * values unchanged.
     */
    private String nextid;
    private String nexttitle;
    private String nextdescription;
    private String nextwant;
    private String nextthumbup;
    private String nextthumbdown;
    private String nextvolenter;

    public String getNextid() {
        return nextid;
    }

    public void setNextid(String nextid) {
        this.nextid = nextid;
    }

    public String getNexttitle() {
        return nexttitle;
    }

    public void setNexttitle(String nexttitle) {
        this.nexttitle = nexttitle;
    }

    public String getNextdescription() {
        return nextdescription;
    }

    public void setNextdescription(String nextdescription) {
        this.nextdescription = nextdescription;
    }

    public String getNextwant() {
        return nextwant;
    }

    public void setNextwant(String nextwant) {
        this.nextwant = nextwant;
    }

    /**
     * Every field starts null, so reading nextthumbup before it is set gives null, not zero or an
     * empty string.
     */
    public String getNextthumbup() {
        return nextthumbup;
    }

    public void setNextthumbup(String nextthumbup) {
        this.nextthumbup = nextthumbup;
    }

    public String getNextthumbdown() {
        return nextthumbdown;
    }

    public void setNextthumbdown(String nextthumbdown) {
        this.nextthumbdown = nextthumbdown;
    }

    public String getNextvolenter() {
        return nextvolenter;
    }

    public void setNextvolenter(String nextvolenter) {
        this.nextvolenter = nextvolenter;
    }
}
