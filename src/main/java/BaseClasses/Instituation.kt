/*
 * Holds one institution's record and moves it two ways: ToMap flattens the fields into a
 * string-keyed map, and the Parcelable pair writeToParcel and CREATOR.createFromParcel copy the
 * whole object, bitmap included, across an Android Parcel. Callers either fill the first eight
 * fields through the eight-argument constructor and then set path, description, isApproved and
 * univImage directly, or start from the empty constructor and set everything. The parcel side
 * writes and reads fields in one fixed sequence, so both methods must change together.
 */
package BaseClasses

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

class Instituation : Parcelable {

    var id: String? = null
    var name: String? = null
    var institutionTypeById: String? = null
    var city: String? = null
    var numberOfFaculties: Int? = 0
    var numberOfFacultiesRegisteredInApp: Int? = 0
    var numberOfStudentEnrolledInApp: Int? = 0
    var totalAmountOfMoney: Float? = 0F
    var path: String? = null
    var description: String? = null
    var isApproved: Boolean = false
    var univImage: Bitmap? = null

    /**
     * Leaves every field at its default, so createFromParcel can build an instance first and then
     * assign each field from the parcel.
     */
    constructor(){

    }
    constructor(
        id: String,
        name: String,
        institutiontypebyid: String?,
        city: String,
        numberoffaculties: Int,
        numberoffacultiesregisteredinapp: Int,
        numberofstudentenrolledinapp: Int,
        totalamountofmoney: Float
    ) {
        this.id = id
        this.name = name
        institutionTypeById = institutiontypebyid
        this.city = city
        numberOfFaculties = numberoffaculties
        numberOfFacultiesRegisteredInApp = numberoffacultiesregisteredinapp
        numberOfStudentEnrolledInApp = numberofstudentenrolledinapp
        totalAmountOfMoney = totalamountofmoney
    }

    // Converts the object to a map
    fun ToMap(): HashMap<String, Any> {
        // Each cast to String, Int or Float succeeds only on a non-null value, so any of these
        // fields still null makes ToMap throw and all must be set first; univImage is never put in
        // the map.
        val map = HashMap<String, Any>()
        with(map) {
            put("Id", id as String)
            put("Name", name as String)
            put("InstitutionTypeById", institutionTypeById as String)
            put("NumberOfFaculties", numberOfFaculties as Int)
            put("NumberOfFacultiesRegisteredInApp", numberOfFacultiesRegisteredInApp as Int)
            put("NumberOfStudentEnrolledInApp", numberOfStudentEnrolledInApp as Int)
            put("TotalAmountOfMoney", totalAmountOfMoney as Float)
            put("Path", path as String)
            put("Description", description as String)
            put("IsApproved", isApproved)
            put("City", city as String)

        }
        return map
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(institutionTypeById)
        parcel.writeString(city)
        // writeValue stores a type tag before each boxed number, so a null count or amount is
        // written as null and comes back as null from readValue.
        parcel.writeValue(numberOfFaculties)
        parcel.writeValue(numberOfFacultiesRegisteredInApp)
        parcel.writeValue(numberOfStudentEnrolledInApp)
        parcel.writeValue(totalAmountOfMoney)
        parcel.writeString(path)
        parcel.writeString(description)
        parcel.writeValue(isApproved)
        // A null bitmap is allowed here, and readParcelable then returns null for it.
        parcel.writeParcelable(univImage, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the fields back in the order writeToParcel writes them.
     */
    companion object CREATOR : Parcelable.Creator<Instituation> {
        override fun createFromParcel(parcel: Parcel): Instituation {
            val instituation = Instituation()
            with(instituation) {
                id = parcel.readString()
                name = parcel.readString()
                institutionTypeById = parcel.readString()
                city = parcel.readString()
                numberOfFaculties = parcel.readValue(Int::class.java.classLoader) as Int?
                numberOfFacultiesRegisteredInApp = parcel.readValue(Int::class.java.classLoader) as Int?
                numberOfStudentEnrolledInApp = parcel.readValue(Int::class.java.classLoader) as Int?
                totalAmountOfMoney = parcel.readValue(Float::class.java.classLoader) as Float?
                path = parcel.readString()
                description = parcel.readString()
                // Unlike the nullable numbers above, this cast needs a non-null value, which holds
                // because writeToParcel always writes the non-null isApproved.
                isApproved = parcel.readValue(Boolean::class.java.classLoader) as Boolean
                univImage = parcel.readParcelable(Bitmap::class.java.classLoader)
            }
            return instituation
        }

        override fun newArray(size: Int): Array<Instituation?> {
            return arrayOfNulls(size)
        }
    }


}
