package BaseClasses

import android.graphics.Bitmap

class User{
    var Id:String?=null
    var Name:String?=null
    var Surname:String?=null
    var Email:String?=null
    var RegistrationDate:String?=null
    var NumberOfDocsUploaded:Int?=null
    var MoneyEarned:Float?=0f
    var Balance:Float?=0f
    var AuditingBalance:Float?=0f
    var ManagmentBalance:Float?=0f
    var NotesBalance:Float?=0f
    var NumberOfRejectedDocs:Int?=0
    var Role:String?=null
    var University:String?=null
    var UniversityUpdated:Boolean?=false
    var Faculty:String?=null
    var CurrentYearOfStudy:String?=null
    var CoursesGetsNotified=java.util.ArrayList<String>()
    var Evaluation:Int?=0
    var Path:String?=null
    var UserImage:Bitmap?=null
    var GetRoleByText:String?=null
    var ProfileUpdatedDate:String?=null
    var Updated:Boolean?=false
    var alreadychose:Boolean?=false
    var PhoneNumber:String?=""
    var Token:String?=null

    /**
     * Builds the map of stored fields. Numeric, Updated and Token fields must be non-null or this
     * throws, and null strings become the text "null". Evaluation is written as one more than
     * held, so 3 is stored as 4.
     */
    fun ToMab(): HashMap<String, Any> {
        return hashMapOf("Name" to Name.toString(),
            "Surname" to Surname.toString(),
            "Email" to Email.toString(),
            "RegistrationDate" to RegistrationDate.toString(),
            "NumberOfDocsUploaded" to NumberOfDocsUploaded!!,
            "MoneyEarned" to MoneyEarned!!,
            "AuditingBalance" to AuditingBalance!!,
            "ManagmentBalance" to ManagmentBalance!!,
            "NotesBalance" to NotesBalance!!,
            "Balance" to Balance!!,
            "NumberOfRejectedDocs" to NumberOfRejectedDocs!!,
            "Role" to Role.toString(),
            "University" to University.toString(),
            "Faculty" to Faculty.toString(),
            "CurrentYearOfStudy" to CurrentYearOfStudy.toString(), "Evaluation" to Evaluation!! + 1,
            "Path" to Path.toString(), "Updated" to Updated!!, "CoursesGetsNotified" to CoursesGetsNotified,
            "PhoneNumber" to PhoneNumber.toString(), "Id" to Id.toString(), "UniversityUpdated" to (UniversityUpdated as Boolean),
            "Token" to (Token as String))
    }
    /**
     * CoursesGetsNotified, UserImage, GetRoleByText, ProfileUpdatedDate and alreadychose are not
     * parameters and keep their declared defaults.
     */
    constructor(id:String?,name:String?,surname:String?,email:String?,registrationdate:String?,numberofdocsuploaded:Int?,moneyearned:Float?,balance:Float?,
                numberofrejecteddocs:Int?,role:String?,university:String?,faculty:String?,currentyearofstudy:String?,evaluation:Int?,path:String?,updated:Boolean?,
                phone:String?,auditingbalance:Float?,notesbalance:Float?,mangementbalance:Float?,universityupdated:Boolean?,token:String?)
    {
        this.Name=name
        this.Surname=surname
        this.Email=email
        this.RegistrationDate=registrationdate
        this.NumberOfDocsUploaded=numberofdocsuploaded
        this.MoneyEarned=moneyearned
        this.Balance=balance
        this.NumberOfRejectedDocs=numberofrejecteddocs
        this.Role=role
        this.University=university
        this.Faculty=faculty
        this.CurrentYearOfStudy=currentyearofstudy
        this.Evaluation=evaluation
        this.Path=path
        this.Updated=updated
        this.PhoneNumber=phone
        this.Id=id
        this.AuditingBalance=auditingbalance
        this.ManagmentBalance=mangementbalance
        this.NotesBalance=notesbalance
        this.UniversityUpdated=universityupdated
        this.Token=token
    }
    /**
     * Resets fields in place. UniversityUpdated keeps its value, and NumberOfDocsUploaded goes
     * back to null, so ToMab throws until it is set again.
     */
    fun EmptyUser(){
        this.Name=null
        this.Surname=null
        this.Email=null
        this.RegistrationDate=null
        this.NumberOfDocsUploaded=null
        this.MoneyEarned=0f
        this.AuditingBalance=0f
        this.ManagmentBalance=0f
        this.NotesBalance=0f
        this.Balance=0f
        this.NumberOfRejectedDocs=0
        this.Role=null
        this.University=null
        this.Faculty=null
        this.CurrentYearOfStudy=null
        // Clears the same list object ToMab puts in its map, so a map built earlier also loses
        // these courses.
        this.CoursesGetsNotified.clear()
        this.Evaluation=0
        this.Path=null
        this.UserImage=null
        this.GetRoleByText=null
        this.ProfileUpdatedDate=null
        this.Updated=false
        this.alreadychose=false
        this.PhoneNumber=""
        this.Id=null
        // Empty string rather than null, so the Token cast in ToMab does not fail.
        this.Token=""
    }
    /**
     * Leaves every field at its declared default.
     */
    constructor()
}
