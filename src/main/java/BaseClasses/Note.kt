/*
 * Holds one uploaded note's metadata together with its page images in memory, and flattens the
 * metadata into a string-keyed map through ToMap. Either constructor runs the init block first,
 * which resets the three status flags to false and empties the page list, so the fifteen-argument
 * constructor's own isdeleted and isrejected values take effect. ToMap needs every field it reads
 * to be set, so an instance built with the empty constructor must have those fields assigned
 * before the call. Pages stay only in the local list and are not written to the map.
 */
package BaseClasses

import android.graphics.Bitmap

class Note {
    var id:String?=null;
    var institutionById:String?=null;
    var facultyById:String?=null;
    var courseById:String?=null;
    var uploadedDate: String? = null
    var numberOfPages:Int?=null;
    var evaluation:Double?=null;
    var numberOfDownloads:Int?=null;
    var isdeleted:Boolean?=false;
    var extention:String?=null;
    var deletedById:String?=null;
    var studentById:String?=null;
    var path:String?=null;
    var teacherName:String?=null;
    var noteOrder:Int?=null;
    var isApproved:Boolean?=false;
    var auditorById:String?=null;
    var lectureOrder:String?=null;
    var semester:String?=null;
    var url:String?=null;
    var isRejected:Boolean?=false;
    var userImage:Bitmap?=null;
    var pages = ArrayList<Bitmap>();
    /**
     * Leaves facultyById, noteOrder, lectureOrder, semester, url and isApproved unset, and ToMap
     * reads all six with !!, so they must be assigned before mapping.
     */
    constructor(id: String, institutionbyid:String,coursebyid:String,uploadeddate: String,auditorbyid:String,numberofpages:Int,evaluation:Double,numberofdownloads:Int,isdeleted:Boolean,extention:String,deletedbyid:String,studentbyid:String,path:String,teachername:String,isrejected:Boolean){
        this.id=id;
        this.institutionById=institutionbyid;
        this.courseById=coursebyid;
        this.uploadedDate=uploadeddate;
        this.auditorById=auditorbyid;
        this.numberOfPages=numberofpages;
        this.evaluation=evaluation;
        this.numberOfDownloads=numberofdownloads;
        this.isdeleted=isdeleted;
        this.extention=extention;
        this.deletedById=deletedbyid;
        this.studentById=studentbyid;
        this.path=path;
        this.teacherName=teachername;
        this.isRejected=isrejected;
    }
    constructor()
    {

    }
    fun ToMap():HashMap<String,Any>{
        var NoteMap=HashMap<String,Any>();
        // Each !! throws a NullPointerException at the first unset field, so no partial map is
        // ever returned.
        NoteMap["Id"]=id!!;
        NoteMap["InstitutionById"]=institutionById!!;
        NoteMap["FacultyById"]=facultyById!!;
        NoteMap["CourseById"]=courseById!!;
        NoteMap["UploadedDate"]=uploadedDate!!;
        NoteMap["NumberOfPages"]=numberOfPages!!;
        NoteMap["Evaluation"]=evaluation!!;
        NoteMap["NoteOrder"]=noteOrder!!;
        NoteMap["LectureOrder"]=lectureOrder!!;
        NoteMap["NumberOfDownloads"]=numberOfDownloads!!;
        NoteMap["Isdeleted"]=isdeleted!!;
        NoteMap["StudentById"]=studentById!!;
        NoteMap["Path"]=path!!;
        NoteMap["IsApproved"]=isApproved!!;
        NoteMap["Semester"]=semester!!;
        NoteMap["IsRejected"]=isRejected!!;
        NoteMap["Url"]=url!!;

        return NoteMap;

    }
    init {
        isdeleted=false;
        isApproved=false;
        isRejected=false;
        pages = ArrayList<Bitmap>();

    }
    fun GetpagesNumber(): Int {
        return pages.count()
    }

    fun addpage(image: Bitmap) {
        pages.add(image)
    }

    // With a single page, index 1 also removes that page
    fun DeletePage(index: Int) {

        // Apart from that case the index is zero-based: with pages [a, b], index 1 removes b. An
        // index outside the list throws IndexOutOfBoundsException, and an empty list is left
        // unchanged.
        if (pages.size == 1 && index == 1) {
            pages.removeAt(index - 1)
        } else if (pages.size > 0)
            pages.removeAt(index);


    }

}
