/*
 * Carries one payment record and converts it to a map through ToMap, which needs every field to be
 * set; the only constructor takes all five values as non-null, so a newly built Payment maps
 * without error unless a field is later set to null.
 */
package BaseClasses

class Payment {
    var id: String? = null;
    var name: String? = null;
    var email: String? = null;
    var moneyAmount: Float? = null;
    var currentDate: String? = null

    constructor(name: String, email: String, id: String, money: Float, currentdate: String) {
        this.name = name;
        this.email = email;
        this.id = id;
        this.moneyAmount = money;
        this.currentDate = currentdate;

    }

    fun ToMap(): HashMap<String, Any> {
        var Map = HashMap<String, Any>();

        Map["Id"] = id!!;
        Map["Name"] = name!!;
        Map["Email"] = email!!;
        Map["MoneyAmount"] = moneyAmount!!;
        Map["CurrentDate"] = currentDate!!;

        return Map;
    }


}
