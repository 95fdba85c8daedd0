package BaseClasses

class Auditor {
    var Id : String? = null
    var Name : String? = null
    var NumberofNotesUnderAudition : Int? = null
    var Token:String?=null
    constructor(id:String,name:String,numberofnotesunderaudition:Int,token:String){
        this.Id=id
        this.Name=name
        this.NumberofNotesUnderAudition=numberofnotesunderaudition
        this.Token=token;
    }
    constructor(){}
        /**
         * Throws on any null field, so an instance from the no-argument constructor needs all four
         * properties set first.
         */
        fun ToMap(): HashMap<String, Any> {
            val result = HashMap<String, Any>()
            result["Id"] = Id!!

            result["Name"] = Name!!

            result["NumberofNotesUnderAudition"] = NumberofNotesUnderAudition!!
            result["Token"]=Token!!

            return result
        }
    }
