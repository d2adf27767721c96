package in.selrolin.app;

/**
 * 👨‍🎓 CandidateRecord — छात्र की जानकारी रखने वाला मॉडल (Data Model)
 */
public class CandidateRecord {
    public String regId;
    public String name;
    public String phone;
    public String whatsapp;
    
    // 📍 व्यक्तिगत विवरण
    public String fatherName;
    /**
     * This is a primitive, so it is 0 after the no-arg constructor, while every String field stays
     * null.
     */
    public int age;
    public String gender;
    public String district;
    public String village;
    
    // 🎯 शैक्षणिक और ट्रेड विवरण
    public String tradeId;
    public String tradeTitle;
    public String qualification;
    
    // ⏰ पंजीकरण तिथि
    public String registrationDate;
    
    // 🏅 स्थिति (जैसे registered)
    public String status;

    // खाली कन्स्ट्रक्टर
    public CandidateRecord() {
    }

    // 1. 📦 छोटा कन्स्ट्रक्टर: बाकी फ़ील्ड में डिफ़ॉल्ट मान
    public CandidateRecord(String regId, String name, String phone, String whatsapp,
                           String tradeTitle, String district, String village,
                           String qualification, String registrationDate) {
        // This form takes tradeTitle before district and village, while the full form takes
        // district and village first. All three are Strings, so a swapped call still compiles and
        // mixes the fields.
        this(regId, name, phone, whatsapp, 
                "", // पिता का नाम खाली
                20, // उम्र 20 साल
                "पुरुष", // जेंडर पुरुष
                district,
                village,
                "trade_general", // ट्रेड आईडी टेंपलेट
                tradeTitle, 
                qualification, 
                registrationDate, 
                "registered");
    }

    // 2. 🏆 पूर्ण कन्स्ट्रक्टर (Full Constructor for everything)
    public CandidateRecord(String regId, String name, String phone, String whatsapp, 
                           String fatherName, int age, String gender, 
                           String district, String village, 
                           String tradeId, String tradeTitle, String qualification, 
                           String registrationDate, String status) {
        this.regId = regId;
        this.name = name;
        this.phone = phone;
        this.whatsapp = whatsapp;
        this.fatherName = fatherName;
        this.age = age;
        this.gender = gender;
        this.district = district;
        this.village = village;
        this.tradeId = tradeId;
        this.tradeTitle = tradeTitle;
        this.qualification = qualification;
        this.registrationDate = registrationDate;
        this.status = status;
    }
}
