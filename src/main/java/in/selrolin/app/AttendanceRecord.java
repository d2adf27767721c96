/*
 * Holds one attendance punch in public fields, filled by the constructor in parameter order.
 * AttendanceAdapter prints the coordinates to four decimals and the accuracy in whole metres, and
 * styles the row by type.
 */
package in.selrolin.app;

public class AttendanceRecord {
    public String date;
    public String time;
    public double latitude;
    public double longitude;
    public float accuracy;
    public String status;
    public String type; // "PUNCH_OUT" for a punch-out

    public AttendanceRecord(String date, String time, double latitude, double longitude, float accuracy, String status, String type) {
        this.date = date;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.status = status;
        this.type = type;
    }
}
