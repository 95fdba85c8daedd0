/*
 * Keeps one SQLite database with institution, faculty and course tables. Constructing DbManager
 * opens a writable connection through the nested helper, whose onCreate builds only the
 * institution table. The faculty and course tables are created on demand with CREATE TABLE IF NOT
 * EXISTS before inserts and deletes on them and before course queries. Insert writes to whichever
 * table the caller picked by setting one of three Boolean flags beforehand, and each table has its
 * own query method built on SQLiteQueryBuilder. The drop methods empty a table by dropping and
 * recreating it, and the faculty query uses that as its recovery path.
 */
package DbCore

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteQueryBuilder
import android.util.Log

class DbManager(context: Context)  {
    val DbName:String = "LectureCloudDb"
    val InstituationTable:String ="Instituations";
    val FacultyTable:String ="Faculty";
    var CourseTable:String ="Course";

    /**
     * Insert checks these flags in this order, so if both univeristy and facultyForIntertion are
     * true the row goes to the institution table. A null flag counts the same as false.
     */
    var univeristy:Boolean?=false
    var facultyForIntertion:Boolean? = false;
    var courseForIntertion:Boolean? =false;

    val DbVersion:Int = 1;

    /**
     * Id is the only declared primary key among the three tables, so only institution rows reject
     * a duplicate Id.
     */
    val SqlInitiuationTable:String="CREATE TABLE IF NOT EXISTS " + InstituationTable + "( " +
                                                            "Id TEXT PRIMARY KEY," +
                                                            "Name TEXT," +
                                                            "InstitutionTypeById TEXT," +
                                                            "City TEXT," +
                                                            "NumberOfFaculties INTEGER," +
                                                            "NumberOfFacultiesRegisteredInApp INTEGER," +
                                                            "UnivImage BLOB);"
    /**
     * Id is not unique here, so the same faculty can be inserted twice. DeleteFromFacultyTable
     * removes rows by Intituation_Id.
     */
    val SqlFacultyTable : String = "CREATE TABLE IF NOT EXISTS " + FacultyTable + "( " +
                                                            "Id TEXT ," +
                                                            "Name TEXT," +
                                                            "NumberOfSemesters Integer," +
                                                            "InstituationById TEXT," +
                                                            "NumberOfCourses INTEGER,"+
                                                    "Intituation_Id INTEGER,"+
                           "FOREIGN KEY(Intituation_Id) REFERENCES "+InstituationTable+"(Id)"+
                                                             ");"

     /**
      * DeleteFromCourseTable removes rows only when Intituation_Id, Faculty_Id and Semester all
      * match.
      */
     val SqlCourseTable : String = "CREATE TABLE IF NOT EXISTS " + CourseTable + "( " +
                                                           "Id TEXT ," +
                                                           "Semester TEXT," +
                                                           "CourseId TEXT," +
                                                           "Name TEXT," +
                                                           "StartDate TEXT," +
                                                           "Faculty_Id INTEGER," +
                                                           "LecturePerWeek INTEGER,"+
                                                        "Intituation_Id INTEGER,"+
                                                    "FOREIGN KEY(Faculty_Id) REFERENCES "+FacultyTable+"(Id),"+
                                                    "FOREIGN KEY(Intituation_Id) REFERENCES "+InstituationTable+"(Id)"+
                                                    ");"

    var sqlDb:SQLiteDatabase?=null;
    /**
     * This block must stay below DbName, DbVersion and SqlInitiuationTable. The helper reads the
     * first two in its constructor, and writableDatabase may run onCreate, which reads the third.
     * Properties declared after this block would still be unset at that point.
     */
    init {
        var db = InstituationDbHelper(this,context = context);
        sqlDb = db.writableDatabase;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails.
     * Returns 0 when no flag is true, so nothing is written.
     */
    fun Insert(values:ContentValues):Long{
        if(univeristy==true){
            var ID = sqlDb!!.insert(InstituationTable,"",values)
            return ID;
        }
        else if(facultyForIntertion==true) {
            sqlDb!!.execSQL(SqlFacultyTable);
            var ID = sqlDb!!.insert(FacultyTable, "", values)
            return ID;
        }
        else if(courseForIntertion==true) {
            sqlDb!!.execSQL(SqlCourseTable)
            var ID = sqlDb!!.insert(CourseTable, "", values)
            return ID
        }
        return 0;
    }
    /**
     * Reads only the institution table and never creates it, relying on the helper's onCreate
     * having built it.
     */
    fun query(projection: Array<String>, selection: String, selectionArgs:Array<String>,
              sortOrder:String): Cursor {
        val qb = SQLiteQueryBuilder()
       qb.setTables(InstituationTable)
        val cursor = qb.query(sqlDb,
            projection, selection, selectionArgs, null,
            null, sortOrder)
        return cursor
    }
    fun queryForFaculty(projection: Array<String>, selection: String, selectionArgs:Array<String>,
              sortOrder:String): Cursor {
        var cursor:Cursor?=null;
        // Any query error drops and recreates Faculty, deleting all its rows, and then runs the
        // query once more. A repeated failure is thrown to the caller.
        try {
            val qb = SQLiteQueryBuilder()
            qb.setTables(FacultyTable)
            cursor = qb.query(
                sqlDb,
                projection, selection, selectionArgs, null,
                null, sortOrder
            )
        }
        catch (execptipn:Exception){
            // Recreate the faculty table and retry the query
            DropFacultyTable("")
            cursor = SQLiteQueryBuilder().apply { setTables(FacultyTable) }.query(sqlDb, projection, selection, selectionArgs, null, null, sortOrder)
        }
        // A null cursor also drops and recreates Faculty and then calls this method again. Each
        // such pass deletes every faculty row.
        if (cursor!=null)
            return cursor
        else {
            this.DropFacultyTable("")
            cursor = this.queryForFaculty(projection,selection,selectionArgs,sortOrder);
        }
        return cursor!!
    }
    fun queryForCourse(projection: Array<String>, selection: String, selectionArgs:Array<String>,
              sortOrder:String): Cursor {
        // Creates Course if it does not exist yet, as Insert does.
        sqlDb!!.execSQL(SqlCourseTable)
        val qb = SQLiteQueryBuilder()
        qb.setTables(CourseTable)
        val cursor = qb.query(sqlDb,
            projection, selection, selectionArgs, null,
            null, sortOrder)
        return cursor
    }






    /**
     * Dropping and then running the create statement leaves an empty Faculty table with the
     * current schema. Any failure in either step returns false instead of throwing.
     */
    fun DropFacultyTable(table :String):Boolean{
        try
        {
            sqlDb!!.execSQL("DROP TABLE IF EXISTS "+FacultyTable);
            sqlDb!!.execSQL(SqlFacultyTable)
            return true;
        }
        catch (exption:Exception){
            return false
        }
    }
    /**
     * Works the same way as DropFacultyTable, but on the Course table.
     */
    fun DropCourseTable(table :String):Boolean{
        try
        {
            sqlDb!!.execSQL("DROP TABLE IF EXISTS "+CourseTable);
            sqlDb!!.execSQL(SqlCourseTable)
            return true;
        }
        catch (exption:Exception){
            return false
        }
    }
    /**
     * Works the same way for the institution table, which empties it while Faculty and Course rows
     * stay in place.
     */
    fun DropIntituationTable(table :String):Boolean{
        try
        {
            sqlDb!!.execSQL("DROP TABLE IF EXISTS "+InstituationTable);
            sqlDb!!.execSQL(SqlInitiuationTable)
            return true;
        }
        catch (exption:Exception){
            return false
        }
    }

    /**
     * Both values are bound as arguments. An id that matches no row changes nothing and raises no
     * error.
     */
    fun UpdateNumberOfFaculties(number:Int,id:String){
        sqlDb!!.execSQL("UPDATE " + InstituationTable + " SET NumberOfFacultiesRegisteredInApp = ?" +
                        " WHERE Id = ?", arrayOf<Any>(number, id))
    }

    /**
     * Creating Faculty first keeps the DELETE from throwing when no faculty has been inserted yet.
     * Any other exception is logged and turns into false.
     */
    fun DeleteFromFacultyTable(universityid:Int):Boolean {
        try {
            sqlDb!!.execSQL(SqlFacultyTable)
            sqlDb!!.execSQL("DELETE FROM Faculty WHERE Intituation_Id = " + universityid);
            return true
        }
        catch (e:Exception){
            Log.d("DBManger","Something gets wrong")
            return false
    }
    }
    /**
     * For example, the arguments "u1", "f2", "3" delete only semester-3 courses of faculty f2 at
     * institution u1.
     */
    fun DeleteFromCourseTable(universityid:String,facultyid:String,semester:String):Boolean {
        try {
            sqlDb!!.execSQL(SqlCourseTable)
            sqlDb!!.execSQL("DELETE FROM Course WHERE Intituation_Id = ?" + " AND " +
                            "Faculty_Id = ?" +  " And "+ "Semester = ?", arrayOf<Any>(universityid, facultyid, semester))
            return true
        }
        catch (e:Exception){
            return false
        }
    }
    /**
     * The helper takes the database name and version from the manager that owns it, so both use
     * the same file and schema statements.
     */
    class InstituationDbHelper(manager: DbManager,context: Context) : SQLiteOpenHelper(context, manager.DbName, null, manager.DbVersion){
        private var dbManager:DbManager;
        var context:Context?=null;
        init {
            this.context =context
            dbManager = manager;
        }
    /**
     * SQLiteOpenHelper calls this only when the database file is first created, so only the
     * institution table exists from the start.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        db!!.execSQL(dbManager.SqlInitiuationTable);
    }

    /**
     * Nothing runs here, so raising DbVersion would leave the existing tables and rows as they
     * are.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

}

}
