package BaseClasses

class Lecture {

    var Date: String? = null
    var CourseName: String? = null
    var LectureOrder: String? = null
    var NumberOfNotes: Int? = null
    var adsType: Boolean? = false

    constructor() {}
    constructor(
        coursename: String,
        date: String,
        numberofnotes: Int,
        lectureorder: String
    ) {
        adsType = false
        CourseName = coursename
        Date = date
        NumberOfNotes = numberofnotes
        LectureOrder = lectureorder
    }

    fun ToMap(): HashMap<String, Any> {
        // CourseName, Date, NumberOfNotes and LectureOrder must all be non-null, or the casts
        // throw. adsType is left out of the map.
        val map = HashMap<String, Any>()
        with(map) {
            put("CourseName", CourseName as String)
            put("Date", Date as String)
            put("NumberOfNotes", NumberOfNotes as Int)
            put("LectureOrder", LectureOrder as String)
        }
        return map
    }

}
