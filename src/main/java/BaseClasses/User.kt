/*
 * A mutable user record that holds profile, balance and notification fields, with a full
 * constructor, an empty constructor, ToMap to turn the stored fields into a keyed map, and
 * EmptyUser to reset the same object in place. ToMap reads only some fields, so the others exist
 * only in memory. A user from the empty constructor needs numberOfDocsUploaded and token set
 * before ToMap can run.
 */
package BaseClasses

import android.graphics.Bitmap

class User{
    var id:String?=null
    var name:String?=null
    var surname:String?=null
    var email:String?=null
    var registrationDate:String?=null
    /**
     * Starts as null, unlike the other counters, so a user from the empty constructor cannot go
     * through ToMap until this is set.
     */
    var numberOfDocsUploaded:Int?=null
    var moneyEarned:Float?=0f
    var balance:Float?=0f
    var auditingBalance:Float?=0f
    var managmentBalance:Float?=0f
    var notesBalance:Float?=0f
    var numberOfRejectedDocs:Int?=0
    var role:String?=null
    var university:String?=null
    var universityUpdated:Boolean?=false
    var faculty:String?=null
    var currentYearOfStudy:String?=null
    /**
     * No constructor sets this list, so it starts empty and is filled by adding to it.
     */
    var coursesGetsNotified=java.util.ArrayList<String>()
    var evaluation:Int?=0
    var path:String?=null
    /**
     * This field, getRoleByText, profileUpdatedDate and alreadychose are never put in the ToMap
     * map, so they live only in memory.
     */
    var userImage:Bitmap?=null
    var getRoleByText:String?=null
    var profileUpdatedDate:String?=null
    var updated:Boolean?=false
    var alreadychose:Boolean?=false
    var phoneNumber:String?=""
    /**
     * Starts as null, and ToMap casts it to String, so it must be set first.
     */
    var token:String?=null

    /**
     * Builds the map of stored fields. Numeric, Updated and Token fields must be non-null or this
     * throws, and null strings become the text "null".
     */
    fun ToMap(): HashMap<String, Any> {
        // The map keys are capitalised forms of the property names. For example, managmentBalance
        // is stored under "ManagmentBalance".
        return hashMapOf("Name" to name.toString(),
            "Surname" to surname.toString(),
            "Email" to email.toString(),
            "RegistrationDate" to registrationDate.toString(),
            "NumberOfDocsUploaded" to numberOfDocsUploaded!!,
            "MoneyEarned" to moneyEarned!!,
            "AuditingBalance" to auditingBalance!!,
            "ManagmentBalance" to managmentBalance!!,
            "NotesBalance" to notesBalance!!,
            "Balance" to balance!!,
            "NumberOfRejectedDocs" to numberOfRejectedDocs!!,
            "Role" to role.toString(),
            "University" to university.toString(),
            "Faculty" to faculty.toString(),
            "CurrentYearOfStudy" to currentYearOfStudy.toString(), "Evaluation" to evaluation!!,
            "Path" to path.toString(), "Updated" to updated!!, "CoursesGetsNotified" to coursesGetsNotified,
            "PhoneNumber" to phoneNumber.toString(), "Id" to id.toString(), "UniversityUpdated" to (universityUpdated as Boolean),
            "Token" to (token as String))
    }
    /**
     * The balance parameters come in the order auditing, notes, then management. Callers must keep
     * that order. Passing null for any numeric or updated parameter replaces its 0f or false
     * default, and ToMap then throws. This constructor leaves coursesGetsNotified and userImage at
     * their defaults.
     */
    constructor(id:String?,name:String?,surname:String?,email:String?,registrationdate:String?,numberofdocsuploaded:Int?,moneyearned:Float?,balance:Float?,
                numberofrejecteddocs:Int?,role:String?,university:String?,faculty:String?,currentyearofstudy:String?,evaluation:Int?,path:String?,updated:Boolean?,
                phone:String?,auditingbalance:Float?,notesbalance:Float?,mangementbalance:Float?,universityupdated:Boolean?,token:String?)
    {
        this.name=name
        this.surname=surname
        this.email=email
        this.registrationDate=registrationdate
        this.numberOfDocsUploaded=numberofdocsuploaded
        this.moneyEarned=moneyearned
        this.balance=balance
        this.numberOfRejectedDocs=numberofrejecteddocs
        this.role=role
        this.university=university
        this.faculty=faculty
        this.currentYearOfStudy=currentyearofstudy
        this.evaluation=evaluation
        this.path=path
        this.updated=updated
        this.phoneNumber=phone
        this.id=id
        this.auditingBalance=auditingbalance
        this.managmentBalance=mangementbalance
        this.notesBalance=notesbalance
        this.universityUpdated=universityupdated
        this.token=token
    }
    /**
     * Resets fields in place. UniversityUpdated keeps its value, and NumberOfDocsUploaded goes
     * back to null, so ToMap throws until it is set again.
     */
    fun EmptyUser(){
        this.name=null
        this.surname=null
        this.email=null
        this.registrationDate=null
        this.numberOfDocsUploaded=null
        this.moneyEarned=0f
        this.auditingBalance=0f
        this.managmentBalance=0f
        this.notesBalance=0f
        this.balance=0f
        this.numberOfRejectedDocs=0
        this.role=null
        this.university=null
        this.faculty=null
        this.currentYearOfStudy=null
        // Clears the same list object ToMap puts in its map, so a map built earlier also loses
        // these courses.
        this.coursesGetsNotified.clear()
        this.evaluation=0
        this.path=null
        // Also clears the fields that ToMap leaves out, so they do not carry over from the
        // previous user.
        this.userImage=null
        this.getRoleByText=null
        this.profileUpdatedDate=null
        this.updated=false
        this.alreadychose=false
        this.phoneNumber=""
        this.id=null
        // Empty string rather than null, so the Token cast in ToMap does not fail.
        this.token=""
    }
    /**
     * Keeps every default, which leaves numberOfDocsUploaded and token null.
     */
    constructor()
}
