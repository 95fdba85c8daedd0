package BaseClasses

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

class Instituation : Parcelable {

    var Id: String? = null
    var Name: String? = null
    var InstitutionTypeById: String? = null
    var City: String? = null
    var NumberOfFaculties: Int? = 0
    var NumberOfFacultiesRegisteredInApp: Int? = 0
    var NumberOfStudentEnrolledInApp: Int? = 0
    var TotalAmountOfMoney: Float? = 0F
    var Path: String? = null
    var Description: String? = null
    var IsApproved: Boolean = false
    var UnivImage: Bitmap? = null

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
        Id = id
        Name = name
        InstitutionTypeById = institutiontypebyid
        City = city
        NumberOfFaculties = numberoffaculties
        NumberOfFacultiesRegisteredInApp = numberoffacultiesregisteredinapp
        NumberOfStudentEnrolledInApp = numberofstudentenrolledinapp
        TotalAmountOfMoney = totalamountofmoney
    }

    // Converts the object to a map
    fun ToMap(): HashMap<String, Any> {
        // Every field except IsApproved must be set before this is called. Each `as` cast throws
        // on null, so one unset field fails the whole conversion. UnivImage is never put in the
        // map.
        val map = HashMap<String, Any>()
        with(map) {
            put("Id", Id as String)
            put("Name", Name as String)
            put("InstitutionTypeById", InstitutionTypeById as String)
            put("NumberOfFaculties", NumberOfFaculties as Int)
            put("NumberOfFacultiesRegisteredInApp", NumberOfFacultiesRegisteredInApp as Int)
            put("NumberOfStudentEnrolledInApp", NumberOfStudentEnrolledInApp as Int)
            put("TotalAmountOfMoney", TotalAmountOfMoney as Float)
            put("Path", Path as String)
            put("Description", Description as String)
            put("IsApproved", IsApproved)
            put("City", City as String)

        }
        return map
    }

    /**
     * Any reader must follow this exact order of writes. writeValue handles the Int? and Float?
     * fields so that a null can be recorded. A null UnivImage is written as a null parcelable.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Id)
        parcel.writeString(Name)
        parcel.writeString(InstitutionTypeById)
        parcel.writeString(City)
        parcel.writeValue(NumberOfFaculties)
        parcel.writeValue(NumberOfFacultiesRegisteredInApp)
        parcel.writeValue(NumberOfStudentEnrolledInApp)
        parcel.writeValue(TotalAmountOfMoney)
        parcel.writeString(Path)
        parcel.writeString(Description)
        parcel.writeParcelable(UnivImage, flags)
    }

    override fun describeContents(): Int {
        return 0
    }


}
