package BaseClasses

class Payment {
    var Id: String? = null;
    var Name: String? = null;
    var Email: String? = null;
    var MoneyAmount: Float? = null;
    var CurrentDate: String? = null

    constructor(name: String, email: String, id: String, money: Float, currentdate: String) {
        this.Name = name;
        this.Email = email;
        this.Id = id;
        this.MoneyAmount = money;
        this.CurrentDate = currentdate;

    }

    /**
     * The only constructor sets all five fields, so this throws only if one is later set back to
     * null.
     */
    fun ToMap(): HashMap<String, Any> {
        var Map = HashMap<String, Any>();

        Map["Id"] = Id!!;
        Map["Name"] = Name!!;
        Map["Email"] = Email!!;
        Map["MoneyAmount"] = MoneyAmount!!;
        Map["CurrentDate"] = CurrentDate!!;

        return Map;
    }


}
