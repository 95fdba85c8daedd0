/*
 * Exercises DbManager's local SQLite cache against Robolectric's application context. Flags on the
 * manager choose which table Insert writes to, and separate query methods read each table back.
 */
package DbCore

import android.content.ContentValues
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import android.database.sqlite.SQLiteException
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DbManagerTest {
    @Test
    fun cachesInstitutionsAndCreatesFacultyTableOnDemand() {
        val manager = DbManager(RuntimeEnvironment.getApplication())
        // This flag routes the next Insert to the university table.
        manager.univeristy = true
        val university = ContentValues()
        university.put("Id", "1")
        university.put("Name", "Ankara")
        university.put("City", "Ankara")
        // 1L is the row id of the first row in the fresh table.
        assertEquals(1L, manager.Insert(university))
        // The pattern "%" matches every name, so the single inserted row comes back.
        val cursor = manager.query(arrayOf("Id", "Name", "City"), "Name like ?", arrayOf("%"), "Name")
        assertEquals(1, cursor.count)
        cursor.moveToFirst()
        assertEquals("Ankara", cursor.getString(cursor.getColumnIndex("City")))

        manager.univeristy = false
        // Clearing the university flag and setting this one sends Insert to the faculty table
        // instead.
        manager.facultyForIntertion = true
        val faculty = ContentValues()
        faculty.put("Id", "1")
        faculty.put("Name", "Tıp")
        faculty.put("Intituation_Id", 1)
        assertEquals(1L, manager.Insert(faculty))
        // Deleting by institution id 1 removes the faculty just inserted, so the filtered query
        // counts 0.
        manager.DeleteFromFacultyTable(1)
        assertEquals(0, manager.queryForFaculty(arrayOf("Name"), "Intituation_Id = ?", arrayOf("1"), "Name").count)
    }

    @Test(expected = SQLiteException::class)
    fun aFacultyQueryThatKeepsFailingIsRetriedOnceThenThrown() {
        // The unknown column makes every attempt fail, so the SQLiteException reaches the test.
        DbManager(RuntimeEnvironment.getApplication()).queryForFaculty(arrayOf("Name"), "NoSuchColumn = ?", arrayOf("1"), "Name")
    }

    @Test
    fun coursesCanBeQueriedBeforeAnyIsCached() {
        // A fresh manager returns an empty cursor for courses instead of throwing.
        assertEquals(0, DbManager(RuntimeEnvironment.getApplication()).queryForCourse(arrayOf("Name"), "Semester = ?", arrayOf("1"), "Name").count)
    }
}
