/*
 * Holds one alumni record in public mutable fields, all strings, set by the constructor in
 * parameter order. AlumniAdapter reads every field and replaces null or empty values with fallback
 * text.
 */
package in.selrolin.app;

public class AlumniItem {
    public String name;
    public String trade;
    public String father;
    public String mobile;
    public String village;
    public String block;
    public String district;
    public String year;
    public String gurukul;

    public AlumniItem(String name, String trade, String father, String mobile, String village, String block, String district, String year, String gurukul) {
        this.name = name;
        this.trade = trade;
        this.father = father;
        this.mobile = mobile;
        this.village = village;
        this.block = block;
        this.district = district;
        this.year = year;
        this.gurukul = gurukul;
    }
}
