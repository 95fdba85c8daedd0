/*
 * Holds one lecture's course name, date, note count and order, and ToMap copies those four into a
 * string-keyed map while adsType stays outside it.
 */
package BaseClasses

class Lecture {

    var date: String? = null
    var courseName: String? = null
    var lectureOrder: String? = null
    var numberOfNotes: Int? = null
    var adsType: Boolean? = false

    constructor() {}
    constructor(
        coursename: String,
        date: String,
        numberofnotes: Int,
        lectureorder: String
    ) {
        adsType = false
        courseName = coursename
        this.date = date
        numberOfNotes = numberofnotes
        lectureOrder = lectureorder
    }

    fun ToMap(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        with(map) {
            // Each cast throws if its field is still null, as it is after the empty constructor.
            put("CourseName", courseName as String)
            put("Date", date as String)
            put("NumberOfNotes", numberOfNotes as Int)
            put("LectureOrder", lectureOrder as String)
        }
        return map
    }

}
