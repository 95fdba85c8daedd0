/*
 * Describes one auditor and flattens its four fields into a map. The no-argument constructor
 * leaves them all null, so each must be set before ToMap, whose !! throws on the first null it
 * meets.
 */
package BaseClasses

class Auditor {
    var id : String? = null
    var name : String? = null
    var numberofNotesUnderAudition : Int? = null
    var token:String?=null
    constructor(id:String,name:String,numberofnotesunderaudition:Int,token:String){
        this.id=id
        this.name=name
        this.numberofNotesUnderAudition=numberofnotesunderaudition
        this.token=token;
    }
    constructor(){}
        fun ToMap(): HashMap<String, Any> {
            val result = HashMap<String, Any>()
            result["Id"] = id!!

            result["Name"] = name!!

            result["NumberofNotesUnderAudition"] = numberofNotesUnderAudition!!
            result["Token"]=token!!

            return result
        }
    }
