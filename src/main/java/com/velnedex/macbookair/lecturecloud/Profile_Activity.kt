/*
 * Shows and edits the signed-in user's profile: name, email, phone and picture, read from the
 * in-memory currentUser and written back to the Firebase users node. onCreate forces English,
 * loads an ad, fills the fields with LoadData, wires the picture and save buttons, then builds the
 * toolbar and drawer. Picking a picture starts the gallery with request code 0, and
 * onActivityResult decodes it scaled and upright, shows it, stores it on currentUser and passes
 * the Uri to UserInformation.SaveUserImage. Save writes the three text fields and closes with
 * result 1 through ShowDialog. The university dialog returns with request code 40, which triggers
 * UserInformation.GetUniversity.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.UserInformation
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import co.zsmb.materialdrawerkt.builders.drawer
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem
import com.google.android.gms.ads.AdRequest
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import kotlinx.android.synthetic.main.profile_layout.*
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Locale

/**
 * Keeps the users reference and the picked image Uri across the picker round trip; all other
 * values come from the layout views, currentUser or UserInformation.
 */
class Profile_Activity: AppCompatActivity() {

    /**
     * Root of the user records; Save updates the child named by the signed-in user's uid.
     */
    val ref: DatabaseReference = FirebaseDatabase.getInstance().getReference("/users")
    /**
     * Set only in onActivityResult when the picker returns an image; stays null until then, so
     * Save skips SaveUserImage unless a picture was picked on this screen.
     */
    var uri:Uri? = null
    val BackFromRegisteration = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        // The whole setup sits in one try, so an exception in any step silently skips every step
        // after it, for example the toolbar and drawer.
        try {
        super.onCreate(savedInstanceState)
        // English is made the default and applied to the resources before setContentView, so the
        // layout inflates with an English configuration whatever the device language.
        val locale = Locale("en")
        Locale.setDefault(locale)
        val config : Configuration =  Configuration()
        config.locale = locale
        resources.updateConfiguration(config, resources.displayMetrics)
        setContentView(R.layout.profile_layout)

        profileads.loadAd(
            AdRequest.Builder().build()
        )
        // Fields are filled before the listeners are attached.
        LoadData()
        profileimage.setOnClickListener {

            val photoPickerIntent = Intent(Intent.ACTION_PICK)
            photoPickerIntent.type = "image/*"
            // Request code 0 is the one onActivityResult checks for an image result.
            startActivityForResult(photoPickerIntent, 0)
        }
        saveprofile.setOnClickListener { Save() }
        PrepareToolbar()
        PrepareNavigation()
        }catch (ex:Exception){}
    }

    /**
     * These lifecycle overrides only call the superclass.
     */
    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun UploadItem(){

        // Upload needs a chosen university that has been loaded. Otherwise the dialog sends the
        // user to pick one, and the result comes back with code 40.
        if (currentUser?.updated!! && UserInformation.userUniversity != null) {
            val intent = Intent(this, University_Activity::class.java)

            // The four extras are copied from UserInformation.userUniversity, which the condition
            // above has checked is non-null.
            intent.putExtra("Id", UserInformation.userUniversity!!.id)
            intent.putExtra("Name", UserInformation.userUniversity!!.name)
            intent.putExtra("City", UserInformation.userUniversity!!.city)
            intent.putExtra(
                "NumberOfFacultiesRegisteredInApp",
                UserInformation.userUniversity!!.numberOfFacultiesRegisteredInApp
            )


            startActivity(intent)
        }
        else{
            ShowDialogForUniv("Uyarı!!", "bu dersin notları kitapları ve önemli soruları görüntülemek için önce üniversitenizi seçiniz Uyarı!!")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // emptymenu is inflated; the toolbar's home button still reaches onOptionsItemSelected as
        // android.R.id.home.
        menuInflater.inflate(R.menu.emptymenu,menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Shows a one-button dialog whose OK starts UniversityInformation_Activity for request code
     * 40, which onActivityResult answers by calling UserInformation.GetUniversity whatever the
     * result code; closing the dialog another way does nothing.
     */
    fun ShowDialogForUniv(title: String, Messaeg: String)
    {
        try {
            val builder = AlertDialog.Builder(this)

            // Set the alert dialog title
            builder.setTitle(title)

            // Display a message on alert dialog
            builder.setMessage(Messaeg)

            // Set a positive button and its click listener on alert dialog
            builder.setPositiveButton("OK") { dialog, which ->

                val intent = Intent(this, UniversityInformation_Activity::class.java)
                startActivityForResult(intent, 40)


            }


            // Finally, make the alert dialog using builder
            val dialog: AlertDialog = builder.create()

            // Display the alert dialog on app interface
            dialog.show()

        }catch (ex:Exception){}
    }

    private fun Save()
    {
        try {
            // All three fields must be non-empty; otherwise the warning with close false leaves
            // the screen open and nothing is written.
            if (profilenametxt.text.isNotEmpty() && profilemailtxt.text.isNotEmpty() && phonetxt.text.isNotEmpty()){
                val map = hashMapOf(
                    "Name" to profilenametxt.text.toString(),
                    "Email" to profilemailtxt.text.toString(),
                    "PhoneNumber" to phonetxt.text.toString()
                )
                // With no signed-in user the !! below throws and the catch ends Save without
                // writing or showing a dialog.
                val uid = FirebaseAuth.getInstance().currentUser?.uid
                // updateChildren changes only the Name, Email and PhoneNumber keys under the
                // user's node and leaves its other keys as they are.
                ref.child(uid!!).updateChildren(map as Map<String, Any>)
                // The in-memory currentUser is kept in step with the values just written.
                currentUser?.name = profilenametxt.text.toString()
                currentUser?.email = profilemailtxt.text.toString()
                currentUser?.phoneNumber = phonetxt.text.toString()
                if (uri != null)
                {
                    // onActivityResult also passes this same Uri when the image is picked.
                    UserInformation.SaveUserImage(uri!!)
                }
                ShowDialog("Kaydedilmiş", "Profiliniz güncellendi")
            }
            else{
                ShowDialog("Uyarı!!", "Lütfen tüm alanları doldurun.", false)
            }
        }catch (ex:Exception){}
    }



    /**
     * Shows a one-button dialog; close defaults to true, so only callers passing false keep the
     * screen open.
     */
    fun ShowDialog(title: String, Messaeg: String, close: Boolean = true)
    {
        try {
            val builder = AlertDialog.Builder(this)

            // Set the alert dialog title
            builder.setTitle(title)

            // Display a message on alert dialog
            builder.setMessage(Messaeg)

            // Set a positive button and its click listener on alert dialog
            builder.setPositiveButton("OK") { dialog, which ->

                // OK sets result 1 and closes the screen after a successful save. After the
                // empty-field warning (close false) it only dismisses, so the field can be filled in.
                if (close) {
                    setResult(1)
                    finish()
                }
            }


            // Finally, make the alert dialog using builder
            val dialog: AlertDialog = builder.create()

            // Display the alert dialog on app interface
            dialog.show()
        }catch (ex:Exception){}
    }



    @Throws(IOException::class)
    fun getFileExifRotation(uri: Uri): Int{
        // Reads the EXIF orientation tag from the file at the Uri's path, defaulting to normal
        // when the tag is absent.
        val exif: ExifInterface = ExifInterface(uri.getPath())
        val orientation: Int = exif.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )
        var rotation: Int = 0
        // Only the three pure rotations map to degrees, e.g. ORIENTATION_ROTATE_90 gives 90;
        // normal, flipped, transposed or unknown values give 0.
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotation = 90
            ExifInterface.ORIENTATION_ROTATE_180 -> rotation = 180
            ExifInterface.ORIENTATION_ROTATE_270 -> rotation = 270
            else -> rotation = 0
        }
        return rotation
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Only a successful pick with request code 0 is handled here; a cancelled pick leaves
            // uri and the picture unchanged.
            if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
                // A result with no data Uri throws at the !! before uri is assigned, and the catch
                // ends the handler with nothing changed.
                uri = data?.data!!
                MediaStore.Images.Media.getBitmap(contentResolver, uri)

                // The picture is decoded scaled toward 300 by 150 and rotated upright, then shown
                // and stored on currentUser.
                val newBitmap = getCorrectlyOrientedImage(this, uri!!)
                currentUser?.userImage = newBitmap
                profileimage.setImageBitmap(newBitmap)
                // getPath returns the file path from the media DATA column, or the text Not found.
                val imagePath = getPath(this, uri!!)

                    // The scaled, rotated bitmap is written as PNG at quality 100 to that path; if
                    // the path cannot be opened, the exception skips the rest, including
                    // SaveUserImage.
                    val out = FileOutputStream(imagePath);
                    newBitmap?.compress(Bitmap.CompressFormat.PNG, 100, out)
                    out.flush()
                    out.close()



                UserInformation.SaveUserImage(uri!!)

            }
            else if (requestCode == 40)
            {


                // Runs for any result code once the university screen returns.
                UserInformation.GetUniversity()
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Queries the media DATA column for the Uri and returns the first row's value, closing the
     * cursor on both paths; returns Not found when there is no cursor, no row, or an exception.
     */
    fun getPath(context: Context, uri: Uri): String {
        try {
            val projection = arrayOf<String>(MediaStore.Images.Media.DATA)
            val cursor = context.contentResolver.query(uri, projection, null, null, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndexOrThrow(projection[0])
                    val path = cursor.getString(columnIndex)
                    cursor.close()
                    return path
                }
                cursor.close()
            }
        }
        catch (ex:Exception){}
        return "Not found";
    }

    /**
     * Reads the ORIENTATION column, which holds rotation in degrees; anything but exactly one row
     * returns -1, which getCorrectlyOrientedImage treats as no rotation, and a null cursor makes
     * the !! throw.
     */
    fun getOrientation(context: Context, photoUri: Uri): Int {
        val cursor = context.contentResolver.query(photoUri,
            arrayOf(MediaStore.Images.ImageColumns.ORIENTATION), null, null, null)

        if (cursor!!.count != 1) {
            return -1
        }

        cursor.moveToFirst()
        return cursor.getInt(0)
    }


    @Throws(IOException::class)
    fun getCorrectlyOrientedImage(context: Context, photoUri: Uri): Bitmap? {
        // The first pass decodes only the bounds, so outWidth and outHeight are filled without
        // loading pixels; the stream is then closed and reopened for the real decode.
        var `is`: InputStream? = context.contentResolver.openInputStream(photoUri)
        val dbo = BitmapFactory.Options()
        dbo.inJustDecodeBounds = true
        BitmapFactory.decodeStream(`is`, null, dbo)
        `is`!!.close()

        val orientation = getOrientation(context, photoUri)

        var srcWidth: Int
        var srcHeight: Int
        // For a 90 or 270 degree image the stored width and height are swapped, so the limits
        // below apply to the upright shape.
        if (orientation == 90 || orientation == 270) {
            srcWidth = dbo.outHeight
            srcHeight = dbo.outWidth
        } else {
            srcWidth = dbo.outWidth
            srcHeight = dbo.outHeight
        }

        `is` = context.contentResolver.openInputStream(photoUri)
        var bitmap: Bitmap?
        if (srcWidth <= 300 && srcHeight <= 150) {
            bitmap = BitmapFactory.decodeStream(`is`)
        } else {
            val widthRatio = srcWidth.toFloat() / 300.0
            val heightRatio = srcHeight.toFloat() / 150.0
            // The larger ratio is truncated to an int: 1200 by 600 gives 4.0 and 4.0, sample size
            // 4, about 300 by 150; 400 by 160 gives 1.33 and 1.07, size 1, no reduction.
            val sampleSize = Math.max(widthRatio, heightRatio).toInt()

            val bo = BitmapFactory.Options()
            bo.inSampleSize = sampleSize

            bitmap = BitmapFactory.decodeStream(`is`, null, bo)
        }
        `is`!!.close()

        // Rotates by the stored degrees, while -1 from getOrientation and 0 skip it; createBitmap
        // with the matrix returns a new, filtered bitmap with the rotated dimensions.
        if (orientation > 0) {
            val matrix = Matrix()
            matrix.postRotate(orientation.toFloat())
            bitmap = Bitmap.createBitmap(bitmap!!, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }

        return bitmap
    }
    fun PrepareToolbar()
    {
        try {
            // The toolbar becomes the action bar and its Up button shows the side-list icon, so a
            // tap arrives in onOptionsItemSelected as android.R.id.home.
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true);
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.sidelistbtn);
        }catch (ex:Exception){}
    }

    fun HomeClicked()
    {

        val intent = Intent(this, UserMainPage::class.java)
        // NEW_TASK with CLEAR_TASK clears the existing task, so UserMainPage becomes its only
        // screen and Back does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    fun DownloadItem(){

        val intent = Intent(this, Universities_Activity::class.java)
        // Passes UserInformation.res unchanged under the key num.
        intent.putExtra("num", (UserInformation.res))
        startActivity(intent)
    }

    fun PrepareNavigation()
    {
        // Builds the navigation drawer with eight items; each click handler calls one method of
        // this class and returns true.
        drawer {

            primaryItem("Favorim") {
                icon = R.drawable.home

                onClick { view -> HomeClicked(); true }
            }

            primaryItem("Favoriye not/soru/kitap ekleyin") {

                icon = R.drawable.downloadbaricon

                onClick { view -> DownloadItem(); true }
            }

            primaryItem("Not, soru ve kitap yükleyin") {

                icon = R.drawable.uploadbaricon

                onClick { view -> UploadItem(); true }
            }

            primaryItem("Ayarlar") {

                icon = R.drawable.settingico

                onClick { view -> SettingClicked();
                    Log.d("DRAWER", "Click.");
                    true }
            }

            primaryItem("Bakiye görüntüle") {

                icon = R.drawable.moneyicon

                onClick { view -> BalanceInfo(); true }
            }

            primaryItem("sıkça sorulan sorular") {

                icon = R.drawable.helpicon

                onClick { view -> Help(); true }
            }

            primaryItem("Bize ulaşın") {

                icon = R.drawable.contacticon

                onClick { view -> Contactus(); true }
            }

            primaryItem("Çıkış yap") {

                icon = R.drawable.logoutico

                onClick { view -> LogOut(); true }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId)
        {
            android.R.id.home ->
            {


                // Tapping the home button builds a new drawer with the same eight items as
                // PrepareNavigation and opens it at once.
                drawer {

                    primaryItem("Favorim") {
                        icon = R.drawable.home

                        onClick { view -> HomeClicked(); true }
                    }

                    primaryItem("Favoriye not/soru/kitap ekleyin") {

                        icon = R.drawable.downloadbaricon

                        onClick { view -> DownloadItem(); true }
                    }

                    primaryItem("Not, soru ve kitap yükleyin") {

                        icon = R.drawable.uploadbaricon

                        onClick { view -> UploadItem(); true }
                    }

                    primaryItem("Ayarlar") {

                        icon = R.drawable.settingico

                        onClick { view -> SettingClicked();
                            Log.d("DRAWER", "Click.");
                            true }
                    }

                    primaryItem("Bakiye görüntüle") {

                        icon = R.drawable.moneyicon

                        onClick { view -> BalanceInfo(); true }
                    }

                    primaryItem("sıkça sorulan sorular") {

                        icon = R.drawable.helpicon

                        onClick { view -> Help(); true }
                    }

                    primaryItem("Bize ulaşın") {

                        icon = R.drawable.contacticon

                        onClick { view -> Contactus(); true }
                    }

                    primaryItem("Çıkış yap") {

                        icon = R.drawable.logoutico

                        onClick { view -> LogOut(); true }
                    }
                }.openDrawer()
            }
            



        }
        // Every item, handled above or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item)
    }

    fun LogOut()
    {
        // The user is signed out before UserMainPage is started in a fresh task, so it opens
        // MainActivity.
        FirebaseAuth.getInstance().signOut()
        // finish is called before HomeClicked, and the cleared task would drop this screen in any
        // case.
        finish();
        HomeClicked()
    }

    fun SettingClicked()
    {
        val intent = Intent(this, Settings_Activity::class.java)
        startActivity(intent)
    }

    fun Help()
    {
        val intent = Intent(this, HotQuestions_Activity::class.java)
        startActivity(intent)
    }

    fun BalanceInfo()
    {
        val intent = Intent(this, Finance_Activity::class.java)
        startActivity(intent)
    }

    fun Contactus()
    {
        val intent = Intent(this, ContactUs_Activity::class.java)
        startActivity(intent)
    }


    fun LoadData()
    {

        // A null image leaves the image view as the layout sets it.
        if (currentUser?.userImage != null)
        profileimage.setImageBitmap(currentUser?.userImage!!)
        // A null name, phone or email leaves its field empty, so the listeners and drawer set up
        // after this call are still reached.
        profilenametxt.setText(currentUser?.name)
        phonetxt.setText(currentUser?.phoneNumber)
        profilemailtxt.setText(currentUser?.email)
    }

}
