/*
 * Runs the book, lecture-note, important-question and solution upload screens under Robolectric
 * and checks their results in the Firebase database, in Firebase Storage and on a local push
 * server. Before each test, signIn wipes the database, creates a new account, seeds two auditors
 * and registers the Picks provider. After that, each test drives a screen through menu items and
 * picker results, using addPage, pickPdf and save. It then reads the database back with record and
 * single, reads Storage back with stored, and reads the push server's queue through auditionAtA2.
 * The failure tests check that released holds for the screen and that nothing was written.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.Auditor
import BaseClasses.User
import BaseClasses.UserInformation
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import pushserver.PushServer
import java.io.File
import java.util.concurrent.TimeUnit

/** Uploads (issue 17): a book, a lecture note, an important question and a solution, each filed for audition. */
@RunWith(RobolectricTestRunner::class)
class UploadJobsTest {
    /**
     * The push server is started once for the whole class and stopped after the last test, so its
     * received queue is shared by every test and must be cleared per test.
     */
    companion object {
        lateinit var push: PushServer

        @BeforeClass
        @JvmStatic
        fun startPushServer() {
            push = pushServer()
        }

        @AfterClass
        @JvmStatic
        fun stopPushServer() = push.stop()
    }

    /** The picker's answer: a content Uri whose DATA column is the file at its path. */
    class Picks : ContentProvider() {
        /**
         * Returning true lets Robolectric finish attaching the provider; the write methods are
         * inert because the screens only query it.
         */
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
                MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(uri.path)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * Root reference: signIn clears everything under it, so each test starts from an empty
     * database.
     */
    private val db = FirebaseDatabase.getInstance().reference
    /**
     * Faculty node under which the auditors are seeded and their auditions are filed.
     */
    private val fac = "Instituations/uni1/Faculties/fac1"
    /**
     * Course node where the screens write News, Notes and Questions records for semester 3.
     */
    private val course = "$fac/Semesters/3/Courses/Fizik"
    /**
     * Storage folder the uploaded files are expected in; it uses 4 although the intents carry
     * Semester 3, and the stored() assertions depend on exactly this path.
     */
    private val files = "University/uni1/fac1/4/Fizik"
    /**
     * Set in signIn from the account just created; note records, folder names and users/ records
     * are keyed by it.
     */
    private lateinit var uid: String

    @Before
    fun signIn() {
        // Signing out first means createUserWithEmailAndPassword below leaves the new account as
        // currentUser, not one kept from an earlier test.
        FirebaseAuth.getInstance().signOut()
        // Writing null to the root deletes every node, so no earlier record or audition can
        // satisfy an assertion.
        db.setValue(null)
        // nanoTime makes the address differ per test, so account creation never collides with an
        // existing email.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("up${System.nanoTime()}@mail.com", "secret1")
        // The uid below is read from currentUser, which is only available once the sign-in call
        // queued here has completed.
        idle()
        uid = FirebaseAuth.getInstance().currentUser!!.uid
        // The screens read this app-wide user; token and university are set so uploads have an
        // uploader to record.
        currentUser = User().apply { name = "Ali"; university = "uni1"; token = "tokU"; updated = true }
        // The third Auditor argument is the count under audition: a1 starts at 3 and a2 at 1, so
        // a2 is the least busy auditor and gets each audition (see auditionAtA2).
        db.child("$fac/Auditors/a1").setValue(Auditor("a1", "Bora", 3, "tokA1").ToMap())
        db.child("$fac/Auditors/a2").setValue(Auditor("a2", "Cem", 1, "tokA2").ToMap())
        // Emptied so an auditor list loaded in an earlier test cannot stand in for this test's
        // database.
        UserInformation.auditors.clear()
        // Drops pushes from earlier tests so auditionAtA2 polls only this test's notification.
        push.received.clear()
        // Registers Picks under the authority picks, which is the authority picked() and
        // readOnce() build their Uris with.
        Robolectric.setupContentProvider(Picks::class.java, "picks")
    }



    /**
     * Casts the node to a map; a missing node makes read return something not castable, so the
     * call throws, which makes record double as an existence check.
     */
    @Suppress("UNCHECKED_CAST")
    private fun record(path: String) = read(path) as Map<String, Any?>

    /** The one child under path, as key and record. */
    @Suppress("UNCHECKED_CAST")
    private fun single(path: String) = (read(path) as Map<String, Map<String, Any?>>).entries.single()

    /**
     * Downloads a stored file's bytes, allowing at most 1 shl 24 = 16,777,216 bytes; task.result
     * is read only after idle(), when the download has finished.
     */
    private fun stored(path: String): ByteArray {
        val task = FirebaseStorage.getInstance().getReference(path).getBytes(1L shl 24)
        idle()
        return task.result
    }

    /** The Uri a picker gives for the file, its content read from the file. */
    private fun picked(file: File): Uri {
        val uri = Uri.parse("content://picks" + file.path)
        // Each open of the Uri's stream opens the file anew, so a screen can read it more than
        // once.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
        return uri
    }

    /**
     * A real 40x30 PNG, so the screens can decode it as a page image and the stored bytes can be
     * compared with the file's.
     */
    private fun image(): File {
        val file = File.createTempFile("page", ".png")
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /**
     * A blank PDF with the given number of pages; the tests compare NumberOfPages against this
     * count.
     */
    private fun pdf(pages: Int): File {
        val file = File.createTempFile("doc", ".pdf")
        PDDocument().use { doc -> repeat(pages) { doc.addPage(PDPage()) }; doc.save(file) }
        return file
    }

    /**
     * Carries the course context the screens read; NumberOfNews 2 and NumberOfQuestions 5 come
     * back as NewsOrder 2 and QuestionOrder 5 in the written records.
     */
    private fun courseIntent(screen: Class<out Activity>, type: String) =
            Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Type", type)
                    .putExtra("Id", "c1").putExtra("Name", "Fizik").putExtra("FacultyById", "fac1")
                    .putExtra("InstituationById", "uni1").putExtra("Semester", "3").putExtra("StartDate", "01-01-2024")
                    .putExtra("NumberOfNews", 2).putExtra("NumberOfQuestions", 5)

    /**
     * NumberOfNotes is the slot the note goes into: noteIntent(2) writes under NoteList/2,
     * noteIntent(0) under NoteList/0, and 4 is refused by the limit test.
     */
    private fun noteIntent(notes: Int) = courseIntent(Add_Note_Activity::class.java, "Note")
            .putExtra("Date", "08-01-2024").putExtra("LectureOrder", "1").putExtra("NumberOfNotes", notes)

    /** Adds a page tile, taps it and answers the image picker with the file. */
    private fun addPage(activity: Activity, list: Int, file: File) {
        // The Add menu item appends an empty tile; the new tile is taken to be the recycler's last
        // child.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.Add))
        idle()
        val recycler = activity.findViewById<RecyclerView>(list)
        recycler.getChildAt(recycler.childCount - 1).performClick()
        // The image picker the tile launched; answering its own Intent with RESULT_OK routes the
        // Uri to the matching onActivityResult.
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked(file)))
        idle()
    }

    /** Picks a PDF through the Addpdf menu; the screen saves at once. */
    private fun pickPdf(activity: Activity, file: File, uri: Uri = picked(file)) {
        shadowOf(activity).clickMenuItem(R.id.Addpdf)
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        idle()
    }

    /** A picked file that is gone after its first read, so its upload cannot read it. */
    private fun readOnce(file: File): Uri {
        // Same Uri shape as picked(), so Picks.query still returns the path.
        val uri = Uri.parse("content://picks" + file.path)
        // The supplier deletes the file as soon as it hands out the first stream, so that read
        // succeeds and any later open of the file fails.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(uri) { file.inputStream().also { file.delete() } }
        return uri
    }

    /**
     * Solution mode for question folder f1, which already has 2 pages, so new solution pages are
     * numbered from there.
     */
    private fun solutionIntent() = courseIntent(AddQuestion_Activity::class.java, "Solution").putExtra("CourseById", "Fizik")
            .putExtra("FolderName", "f1").putExtra("NumberOfPages", 2).putExtra("Evaluation", 3.0).putExtra("Url", "https://files.example/q.pdf")

    /** The screen takes touches again, its spinner is hidden, and the last dialog says message. */
    private fun released(activity: Activity, indicator: Int, message: String) {
        // Checked first because the dialog is the screen's only report of the outcome.
        assertEquals(message, dialogMessage())
        // Zero after masking means FLAG_NOT_TOUCHABLE was cleared, so a failed save does not leave
        // the screen blocked.
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        // Accepts GONE or INVISIBLE; only VISIBLE fails.
        assertTrue(activity.findViewById<View>(indicator).visibility != View.VISIBLE)
    }

    private fun save(activity: Activity) {
        // The Save item is sent straight to onOptionsItemSelected; idle() lets the upload and
        // database writes it starts run before the caller asserts.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.Save))
        idle()
    }

    /**
     * Reads the most recently shown AlertDialog, so each check must follow the dialog it means.
     */
    private fun dialogMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    /** The audition filed with the auditor that had fewest notes (a2), its count raised and its push. */
    @Suppress("UNCHECKED_CAST")
    private fun auditionAtA2(kind: String, key: String, title: String): Map<String, Any?> {
        // The audition is filed under a2, whose starting count of 1 was below a1's 3.
        val audition = record("$fac/Auditors/a2/Courses/Fizik/$kind/$key")
        // a2 goes from 1 to 2 and a1 stays at 3, so exactly one auditor's count was raised.
        assertEquals(2L, read("$fac/Auditors/a2/NumberofNotesUnderAudition"))
        assertEquals(3L, read("$fac/Auditors/a1/NumberofNotesUnderAudition"))
        // Waits up to five seconds for the push; if none arrived, poll returns null and the !!
        // fails the test.
        val sent = JSONObject(push.received.poll(5, TimeUnit.SECONDS)!!)
        // The push is addressed by the chosen auditor's token, tokA2, not the uploader's.
        assertEquals("tokA2", sent.getString("to"))
        assertEquals(title, sent.getJSONObject("notification").getString("title"))
        return audition
    }

    /**
     * Book path: one picked PDF becomes the stored file 1.pdf, a News record, a users/ copy, and
     * an audition at a2.
     */
    @Test
    fun bookFromAPickedPdfIsStoredRecordedAndFiledForAudition() {
        // Loads the faculty's auditors into UserInformation before the screen opens, since signIn
        // emptied that list.
        UserInformation.GetAuditors("uni1", "fac1")
        idle()
        val activity = Robolectric.buildActivity(Add_Note_Activity::class.java, courseIntent(Add_Note_Activity::class.java, "News")).setup().get()
        idle()
        activity.findViewById<EditText>(R.id.TitleText).setText("Mekanik")
        val book = pdf(3)
        // Picking through Addpdf saves at once, so no save() call is needed.
        pickPdf(activity, book)

        assertEquals("Kitabınız başarıyla yüklendi ve şimdi denetleme altındadır", dialogMessage())
        // single fails unless exactly one News child exists; its key is the generated folder name.
        val (folder, news) = single("$course/News")
        // The folder key starts with the uploader's uid and ---, which ties the stored files to
        // the uploader.
        assertTrue(folder.startsWith("$uid---"))
        assertEquals("Mekanik", news["Title"])
        assertEquals(false, news["IsApproved"])
        assertEquals(3L, news["NumberOfPages"])
        assertEquals(2L, news["NewsOrder"])
        assertArrayEquals(book.readBytes(), stored("$files/News/$folder/1.pdf"))
        // The uploader's own copy is keyed by the record's UploadedDate, so the two writes must
        // carry the same date.
        assertEquals("Mekanik", record("users/$uid/News/${news["UploadedDate"]}")["Title"])
        val audition = auditionAtA2("News", folder, "Yeni kitap Yüklendi")
        assertEquals("News", audition["AuditionType"])
        assertEquals(3L, audition["NumberOfPages"])
        // Both records point at the same stored file.
        assertEquals(news["Url"], audition["Url"])
    }

    @Test
    fun lectureNoteIsFiledUnderItsOwnAuditionNodeWithTheFacultysLeastBusyAuditor() {
        // Slot 2 from noteIntent(2); the record sits under the uploader's uid inside that slot.
        val activity = Robolectric.buildActivity(Add_Note_Activity::class.java, noteIntent(2)).setup().get()
        idle()
        val note = pdf(2)
        pickPdf(activity, note)

        assertEquals("Ders notunuz başarıyla yüklendi ve şimdi denetleme altındadır", dialogMessage())
        val written = record("$course/Notes/1/NoteList/2/$uid")
        assertEquals(false, written["IsApproved"])
        assertEquals(2L, written["NoteOrder"])
        assertEquals(2L, written["NumberOfPages"])
        // Note files are stored under the lecture date and uid rather than a generated folder.
        assertArrayEquals(note.readBytes(), stored("$files/Notes/08-01-2024/$uid/1.pdf"))
        assertEquals("Ali", record("users/$uid/Notes/${written["UploadedDate"]}")["StudentById"])
        val audition = auditionAtA2("Notes/1", uid, "Yeni ders notu Yüklendi")
        assertEquals("Note", audition["AuditionType"])
        assertEquals(2L, audition["NumberOfPages"])
        // AuditionPath repeats where the audition itself lives, for whoever later acts on it.
        assertEquals("$fac/Auditors/a2/Courses/Fizik/Notes/1/$uid", audition["AuditionPath"])
    }

    @Test
    fun lectureNoteIsRefusedPastFourNotesAndForASecondNoteUnlessTheFirstWasRejected() {
        // NumberOfNotes 4 hits the limit and is refused before anything is written.
        val full = Robolectric.buildActivity(Add_Note_Activity::class.java, noteIntent(4)).setup().get()
        idle()
        pickPdf(full, pdf(1))
        assertEquals("Maalesef sınıra ulaşıldığından notunuzu yükleyemezsiniz ", dialogMessage())

        // An earlier note by this uploader in slot 0 that was not rejected blocks a second one.
        db.child("$course/Notes/1/NoteList/0/$uid").setValue(mapOf("IsRejected" to false))
        val again = Robolectric.buildActivity(Add_Note_Activity::class.java, noteIntent(1)).setup().get()
        idle()
        pickPdf(again, pdf(1))
        assertEquals("Her ders için sadece BIR ders notu yükleyebilirsiniz", dialogMessage())
        // Slot 1 stays empty and no audition is filed, so the refusal happens before any write.
        assertNull(read("$course/Notes/1/NoteList/1"))
        assertNull(read("$fac/Auditors/a2/Courses"))

        // Once the earlier note is marked rejected, the uploader may upload again into slot 0.
        db.child("$course/Notes/1/NoteList/0/$uid").setValue(mapOf("IsRejected" to true))
        val retry = Robolectric.buildActivity(Add_Note_Activity::class.java, noteIntent(0)).setup().get()
        idle()
        pickPdf(retry, pdf(1))
        assertEquals("Ders notunuz başarıyla yüklendi ve şimdi denetleme altındadır", dialogMessage())
        // The new upload overwrites slot 0, so IsRejected goes from true back to false.
        assertEquals(false, record("$course/Notes/1/NoteList/0/$uid")["IsRejected"])
    }

    @Test
    fun uploadsWithoutPagesAreRefused() {
        val book = Robolectric.buildActivity(Add_Note_Activity::class.java, courseIntent(Add_Note_Activity::class.java, "News")).setup().get()
        book.findViewById<EditText>(R.id.TitleText).setText("Mekanik")
        save(book)
        assertEquals("Görüntü seçmediniz.", dialogMessage())
        save(Robolectric.buildActivity(Add_Note_Activity::class.java, noteIntent(0)).setup().get())
        assertEquals("Görüntü seçmediniz.", dialogMessage())
        save(Robolectric.buildActivity(AddQuestion_Activity::class.java, courseIntent(AddQuestion_Activity::class.java, "Question")).setup().get())
        assertEquals("Görüntü seçmediniz.", dialogMessage())
        save(Robolectric.buildActivity(AddQuestion_Activity::class.java, solutionIntent()).setup().get())
        assertEquals("Görüntü seçmediniz.", dialogMessage())
        assertNull(read("Instituations/uni1/Faculties/fac1/Semesters"))
        assertNull(read("users/$uid"))
    }

    @Test
    fun importantQuestionIsStoredRecordedAndFiledWithItsPageCount() {
        val activity = Robolectric.buildActivity(AddQuestion_Activity::class.java, courseIntent(AddQuestion_Activity::class.java, "Question")).setup().get()
        idle()
        // Ticked before picking, so the written question has WithSolution true.
        activity.findViewById<CheckBox>(R.id.SolutionCheck).isChecked = true
        val question = pdf(2)
        pickPdf(activity, question)

        assertEquals("Sorunuz başarıyla yüklendi ve şimdi denetleme altındadır", dialogMessage())
        val (folder, written) = single("$course/Questions")
        assertEquals(true, written["WithSolution"])
        assertEquals(false, written["IsApproved"])
        assertEquals(5L, written["QuestionOrder"])
        assertEquals(2L, written["NumberOfPages"])
        assertArrayEquals(question.readBytes(), stored("$files/Questions/$folder/1.pdf"))
        assertEquals(folder, record("users/$uid/Questions/${written["UploadedDate"]}")["FolderName"])
        val audition = auditionAtA2("Questions", folder, "Yeni soru Yüklendi")
        assertEquals("Question", audition["AuditionType"])
        assertEquals(2L, audition["NumberOfPages"])
        // The question is filed with no solution pages yet, so its count is 0.
        assertEquals(0L, audition["NumberOfSolutionPages"])
    }

    @Test
    fun solutionFromTheQuestionScreenIsFiledForAuditionAndReleasesTheScreen() {
        // The show screen's uploader check reads the university from the app-wide user, so it is
        // set again here.
        currentUser?.university = "uni1"
        val url = "https://files.example/q.pdf"
        // A question folder f1 with 2 pages already exists, so the solution pages are added after
        // them.
        db.child("$course/Questions/f1").setValue(mapOf("IsApproved" to true, "NumberOfPages" to 2))
        val show = Intent(RuntimeEnvironment.getApplication(), Show_Activity::class.java).putExtra("Type", "Question")
                .putExtra("Id", "u9").putExtra("InstitutionById", "uni1").putExtra("FacultyById", "fac1")
                .putExtra("Semester", "3").putExtra("CourseById", "Fizik").putExtra("FolderName", "f1")
                .putExtra("Path", "$files/Questions/f1").putExtra("UploadedDate", "2024-05-01 10:00:00")
                .putExtra("StudentById", "Ayşe").putExtra("Evaluation", 3.0).putExtra("NumberOfPages", 2).putExtra("Url", url)
        val question = Robolectric.buildActivity(Show_Activity::class.java, show).setup().get()
        idle()
        // The Show_Add item starts AddQuestion_Activity; its Intent is taken from the shadow and
        // built into the screen under test.
        question.onOptionsItemSelected(RoboMenuItem(R.id.Show_Add))
        val activity = Robolectric.buildActivity(AddQuestion_Activity::class.java, shadowOf(question).nextStartedActivity).setup().get()
        idle()
        save(activity)
        // An empty save on this screen shows the no-image message and still leaves it touchable
        // with its spinner GONE.
        assertEquals("Görüntü seçmediniz.", dialogMessage())
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.addquestionindicatorlayout).visibility)
        val pages = listOf(image(), image())
        pages.forEach { addPage(activity, R.id.AddQSRecycleView, it) }
        save(activity)

        assertEquals("Sorunuz başarıyla yüklendi ve şimdi denetleme altındadır", dialogMessage())
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        // With 2 question pages already stored, the two solution pages are saved as 2.jpg and
        // 3.jpg in picking order.
        assertArrayEquals(pages[0].readBytes(), stored("$files/Questions/f1/2.jpg"))
        assertArrayEquals(pages[1].readBytes(), stored("$files/Questions/f1/3.jpg"))
        val written = record("$course/Questions/f1")
        // NumberOfPages becomes 2 + 2 = 4, and NumberOfSolutionPages counts only the 2 new pages.
        assertEquals(4L, written["NumberOfPages"])
        assertEquals(2L, written["NumberOfSolutionPages"])
        assertEquals(true, written["WithSolution"])
        assertEquals("f1", record("users/$uid/Questions/${written["UploadedDate"]}")["FolderName"])
        // The solution push is titled Audition, unlike the other kinds.
        val audition = auditionAtA2("Questions", "f1", "Audition")
        assertEquals("Solution", audition["AuditionType"])
        assertEquals(2L, audition["NumberOfSolutionPages"])
        assertEquals(4L, audition["NumberOfPages"])
        // The audition carries the Url passed in the intent.
        assertEquals(url, audition["Url"])
    }

    @Test
    fun failedUploadsReleaseTheScreenAndWriteNothing() {
        val book = open(Add_Note_Activity::class.java, courseIntent(Add_Note_Activity::class.java, "News"))
        book.findViewById<EditText>(R.id.TitleText).setText("Mekanik")
        val bookFile = pdf(1)
        // The page count is read from the file's first stream, and the upload's read then fails,
        // so the screen shows the failure message.
        pickPdf(book, bookFile, readOnce(bookFile))
        released(book, R.id.addnoteindicatorlayout, "Kitabınız yüklenemedi, lütfen tekrar deneyin.")
        // A failed book upload leaves no News node.
        assertNull(read("$course/News"))

        // A re-upload after a refusal: the refused note's file is still stored where the new one goes.
        db.child("$course/Notes/1/NoteList/0/$uid").setValue(mapOf("IsRejected" to true))
        // Bytes already stored at the path the new note would use, next to a rejected note in slot
        // 0.
        FirebaseStorage.getInstance().getReference("$files/Notes/08-01-2024/$uid/1.pdf").putBytes(byteArrayOf(1, 2))
        val note = open(Add_Note_Activity::class.java, noteIntent(0))
        val noteFile = pdf(1)
        pickPdf(note, noteFile, readOnce(noteFile))
        released(note, R.id.addnoteindicatorlayout, "Ders notunuz yüklenemedi, lütfen tekrar deneyin.")
        // After the failed upload the rejected record is still as before, so nothing was
        // overwritten.
        assertEquals(true, record("$course/Notes/1/NoteList/0/$uid")["IsRejected"])

        val question = open(AddQuestion_Activity::class.java, courseIntent(AddQuestion_Activity::class.java, "Question"))
        val questionFile = pdf(1)
        pickPdf(question, questionFile, readOnce(questionFile))
        released(question, R.id.addquestionindicatorlayout, "Sorunuz yüklenemedi, lütfen tekrar deneyin.")
        assertNull(read("$course/Questions"))

        val solution = open(AddQuestion_Activity::class.java, solutionIntent())
        val pages = listOf(image(), image())
        pages.forEach { addPage(solution, R.id.AddQSRecycleView, it) }
        // Deleting the second page after it was added makes the save fail part way through the
        // pages.
        pages[1].delete()
        save(solution)
        released(solution, R.id.addquestionindicatorlayout, "Sorunuz yüklenemedi, lütfen tekrar deneyin.")
        assertNull(read("$course/Questions"))
        // No record and no audition, even though the first page could be read.
        assertNull(read("$fac/Auditors/a2/Courses"))
    }

    @Test
    fun uploadsToAFacultyWithoutAuditorsAreNotReportedAsUnderAudition() {
        // Removes every auditor in the faculty, so no upload can be assigned.
        db.child("$fac/Auditors").setValue(null)
        val book = open(Add_Note_Activity::class.java, courseIntent(Add_Note_Activity::class.java, "News"))
        book.findViewById<EditText>(R.id.TitleText).setText("Mekanik")
        pickPdf(book, pdf(1))
        // Each kind reports no auditor found instead of saying the file is under audition.
        released(book, R.id.addnoteindicatorlayout, "Bu fakülte için denetçi bulunamadı, kitabınız yüklenemedi.")

        val note = open(Add_Note_Activity::class.java, noteIntent(0))
        pickPdf(note, pdf(1))
        released(note, R.id.addnoteindicatorlayout, "Bu fakülte için denetçi bulunamadı, ders notunuz yüklenemedi.")

        val question = open(AddQuestion_Activity::class.java, courseIntent(AddQuestion_Activity::class.java, "Question"))
        pickPdf(question, pdf(1))
        released(question, R.id.addquestionindicatorlayout, "Bu fakülte için denetçi bulunamadı, sorunuz yüklenemedi.")

        val solution = open(AddQuestion_Activity::class.java, solutionIntent())
        addPage(solution, R.id.AddQSRecycleView, image())
        save(solution)
        released(solution, R.id.addquestionindicatorlayout, "Bu fakülte için denetçi bulunamadı, sorunuz yüklenemedi.")
        // Nothing is written under Semesters or users/ for any of the four uploads.
        assertNull(read("Instituations/uni1/Faculties/fac1/Semesters"))
        assertNull(read("users/$uid"))
    }

    @Test
    fun aSaveThatStopsBeforeTheUploadReleasesTheScreen() {
        // Semester is replaced by a value that is not a number; each save then shows the failure
        // message and leaves the screen released.
        val book = open(Add_Note_Activity::class.java, courseIntent(Add_Note_Activity::class.java, "News").putExtra("Semester", "Güz"))
        book.findViewById<EditText>(R.id.TitleText).setText("Mekanik")
        pickPdf(book, pdf(1))
        released(book, R.id.addnoteindicatorlayout, "Kitabınız yüklenemedi, lütfen tekrar deneyin.")
        val note = open(Add_Note_Activity::class.java, noteIntent(0).putExtra("Semester", "Güz"))
        pickPdf(note, pdf(1))
        released(note, R.id.addnoteindicatorlayout, "Ders notunuz yüklenemedi, lütfen tekrar deneyin.")
        val question = open(AddQuestion_Activity::class.java, courseIntent(AddQuestion_Activity::class.java, "Question").putExtra("Semester", "Güz"))
        pickPdf(question, pdf(1))
        released(question, R.id.addquestionindicatorlayout, "Sorunuz yüklenemedi, lütfen tekrar deneyin.")
        // No users/ record is written for any of the three attempts.
        assertNull(read("users/$uid"))
    }

    @Test
    fun deletedPagesAreNotUploaded() {
        val book = open(Add_Note_Activity::class.java, courseIntent(Add_Note_Activity::class.java, "News"))
        book.findViewById<EditText>(R.id.TitleText).setText("Mekanik")
        addPage(book, R.id.add_note_Recycle, image())
        // The delete item removes the page just added, so the save that follows finds none.
        book.onOptionsItemSelected(RoboMenuItem(R.id.delete))
        save(book)
        assertEquals("Görüntü seçmediniz.", dialogMessage())
        assertEquals(0, book.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        val solution = open(AddQuestion_Activity::class.java, solutionIntent())
        listOf(image(), image()).forEach { addPage(solution, R.id.AddQSRecycleView, it) }
        // After delete, neither of the two pages is uploaded: only kept is stored, as 2.jpg,
        // NumberOfPages goes from 2 to 3 and NumberOfSolutionPages is 1.
        solution.onOptionsItemSelected(RoboMenuItem(R.id.delete))
        val kept = image()
        addPage(solution, R.id.AddQSRecycleView, kept)
        save(solution)
        assertEquals("Sorunuz başarıyla yüklendi ve şimdi denetleme altındadır", dialogMessage())
        assertArrayEquals(kept.readBytes(), stored("$files/Questions/f1/2.jpg"))
        val written = record("$course/Questions/f1")
        assertEquals(3L, written["NumberOfPages"])
        assertEquals(1L, written["NumberOfSolutionPages"])
    }
}
