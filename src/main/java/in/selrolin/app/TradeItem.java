/*
 * Plain data holder for one trade listing shown by the card adapter; all fields are public and
 * mutable, and construction always leaves gender non-null.
 */
package in.selrolin.app;

public class TradeItem {
    public String id, title, company, salary, location, duration, qualification, perks, type, emoji;
    public String gender = "male"; // लिंग टैग, डिफ़ॉल्ट "male"

    public TradeItem(String id, String title, String company, String salary, String location, String duration,
                     String qualification, String perks, String type, String emoji, String gender) {
        this.id = id; this.title = title; this.company = company; this.salary = salary;
        this.location = location; this.duration = duration; this.qualification = qualification;
        this.perks = perks; this.type = type; this.emoji = emoji;
        // A null gender is replaced with "male", so later comparisons need no null check.
        this.gender = gender != null ? gender : "male";
    }

    /**
     * The ten-argument form delegates to the full constructor with gender "male".
     */
    public TradeItem(String id, String title, String company, String salary, String location, String duration,
                     String qualification, String perks, String type, String emoji) {
        this(id, title, company, salary, location, duration, qualification, perks, type, emoji, "male");
    }
}
