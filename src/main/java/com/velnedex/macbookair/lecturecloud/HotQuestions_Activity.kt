/*
 * Shows a scrolling list of question titles and opens a separate screen with the matching
 * description text when one is tapped. Titles and descriptions sit in two parallel arrays, and
 * each list row is a QuestionItem that remembers its adapter position, which then picks the
 * description. The activity also sets up a toolbar and a navigation drawer whose entries launch
 * other screens, sign the user out, or prompt for a university choice. A university prompt and its
 * result are linked through request code 40 between ShowDialogForUniv and onActivityResult.
 */
package com.velnedex.macbookair.lecturecloud

import BaseClasses.UserInformation

import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.zsmb.materialdrawerkt.builders.drawer
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

import com.google.firebase.auth.FirebaseAuth
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import java.util.Locale

class HotQuestions_Activity : AppCompatActivity()
{

    val BackFromRegisteration = 1

    /**
     * Parallel to descriptions: the title at position i pairs with descriptions[i]. Both arrays
     * hold seven entries, so a new question needs its description at the same index.
     */
    val questions =
        arrayOf<String>(
            "Nasıl üye olabilirim?",
            "Nasıl para kazanabilirim?",
            "Nasıl denetleyeci olabilirim?",
            "Belgelerin kabul edilme şartları",
            "Üniversite'm listede mevcut değildir !",
            "Ücretimi nasıl teslim alabilirim",
            "Üniversite'mi değiştiremiyorum!!!"
        )

    val descriptions =
        arrayOf<String>(
            "Kulancı adı e-posta  şifre uluşturarak kayıt olabilirsiniz ,yada Facebook veya gmail hisabınızla bağlanarak kayıt olabilirsiniz",
            "Ders notlarının fotoğraflarını çekip uygulamaya yükleyerek ,yada ,ders ile alakalı önemli sorular ekleyerek belli bir ücret kazanabilirsiniz ;yüklediğiniz  belgeler(Ders notu) denetleyici tarafından incelendik ten sonra 24 saat içinde her belge kaşılığına 2 lira olarak uygulamakaki hesabınıza aktarlacaktır, eğer denetleyici iseniz size aktarılan ders notları inceledikten sonra incelemenin ücreti uygulamadaki hesabınıza aktarılacaktır",
            "Uygulamaya sıklıkla ders notları yükle diğiniz halde ,ve bu notların yüksek bir değerlendirme alırsa ,uygulama sizi denetleyici olarak seçecektir . renetleyici olduğunuzda ; inceleme üzere teslim aldığınız belgeleri 24 saat içerisinde denetleyip onay yada reddetmeniz gerekmektedir ;denetleme sayfasına ulaşmak için ;menuya tıklayınız ;sonra ayarlar ;butununa basınız sonra donetleme ;    eğer denetleyici ders notu ,yada önemli soru yüklerse ; ve denetlemek için ona eklenirse ;sadece notun yükleme ücretini alır (denetleme ücreti eklenmez)",
            " 1- Ders notu öğrencinin tarafından yazılması gerekmektedir   ders hocasına(kendi yazdığı) yada farklı bir öğrenci ait bir ders notu izinleri olmadan yüklenmesi yasaktır \n 2- Ders notlar anlaşılacak kadar net olması gerekmektedir \n 3-Her sayfa en az 75% dolu olması gerekmektedir \n 4- Ders notun içeriği ders ile alakalı olması zorunludur aksi takdirde yüklediğiniz belgeler reddilecektir \n 5- Aynı ders notunu öğrenci tek bir ders notu yükleme hakkına sahiptir \n 6- 24saat içinde öğrenci bir ders ile ilgili tek bir kitap yada önemli soru yükleyebilir",
            "Üniversitedeki bölüm yada ders uygulama üzerinden ekleyebilirsiniz ; lakin eklediğiniz üniversite bölüm yada ders yönetici tarafından onaylandıktan sonra uygulamda görünecektir",
            "Uygulamadaki hesabınızdaki para miktarı 50 TL ye ulaştığında bakiye sayfasındaki para al butuna basarak yönetici sizinle iletişime geçip ve para banka hesabınıza aktarılacaktır \n Not: Tmanaelefon numaranız uygulamada kayıtlı olması gerekmektedir",
            "Kullanıcıları yararlı olmayan bilgilerden korumak için Üniversite seçimi yapıldıktan sonra, sadece uygulama yönetimile iletişime geçerek tekrar değiştirilir."
        )

    /**
     * Single adapter, filled once in onCreate and attached to the question list, so all rows and
     * the click listener live on this one instance.
     */
    val adapterView = GroupAdapter<ViewHolder>()

    override fun onPause()
    {
        super.onPause()
    }

    override fun onResume()
    {
        super.onResume()
    }

    override fun onStart()
    {
        super.onStart()
    }

    override fun onStop()
    {
        super.onStop()
    }

    override fun onDestroy()
    {
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        // All of the setup runs inside one try. Any exception is caught and dropped, and the steps
        // after the failing one are skipped without notice.
        try {
            super.onCreate(savedInstanceState)

            // The default locale and the resources configuration are set to English before
            // setContentView, so the layout inflated next resolves its resources under that
            // locale.
            val locale = Locale("en")
            Locale.setDefault(locale)

            val configuration = Configuration()
            configuration.locale = locale

            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics())

            setContentView(R.layout.hotquestions_layout)



            // The same RecyclerView is looked up three times to give it a vertical list layout,
            // divider lines between rows and the shared adapter.
            findViewById<RecyclerView>(R.id.hotquestionsrecycle).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.hotquestionsrecycle).addItemDecoration(
                DividerItemDecoration(this , DividerItemDecoration.VERTICAL)
            )
            findViewById<RecyclerView>(R.id.hotquestionsrecycle).adapter = adapterView


            val questionsCount = questions.count()

            // One QuestionItem is added per title in array order, so adapter position equals array
            // index: position 0 holds questions[0].
            for (index in 0 until questionsCount)
            {
                val quest = questions[index]

                val item = QuestionItem(quest)

                adapterView.add(item)
            }

            // A tap uses the row's recorded index to pick the description. For example, tapping
            // the third row (index 2) sends descriptions[2] under the "Description" extra.
            adapterView.setOnItemClickListener { item, view ->

                val questionItem = item as QuestionItem



                val intent = Intent(view.context , QuestionDescription_Activity::class.java)
                intent.putExtra("Description" , descriptions[questionItem.index])
                startActivity(intent)


            }

            // The toolbar setup enables the up button whose clicks onOptionsItemSelected turns
            // into an opened drawer.
            PrepareToolbar()

            PrepareNavigation()

        }
        catch (ex:Exception)
        {

        }

    }

    /**
     * Opens University_Activity with the user's stored university when the updated flag is true.
     * Otherwise it asks the user to choose a university first.
     */
    private fun UploadItem()
    {
        if (currentUser?.updated!!)
        {
            val intent = Intent(this , University_Activity::class.java)

            // The four university fields are passed as separate extras. userUniversity must be
            // non-null here, because each !! throws on null.
            intent.putExtra("Id" , UserInformation.userUniversity!!.id)
            intent.putExtra("Name" , UserInformation.userUniversity!!.name)
            intent.putExtra("City",  UserInformation.userUniversity!!.city)
            intent.putExtra("NumberOfFacultiesRegisteredInApp" , UserInformation.userUniversity!!.numberOfFacultiesRegisteredInApp)
            startActivity(intent)
        }
        else
        {
            // When the flag is false, a dialog is shown, and its OK button leads to the university
            // selection screen with request code 40.
            ShowDialogForUniv("Uyarı!!" , "bu dersin notları kitapları ve önemli soruları görüntülemek için önce üniversitenizi seçiniz Uyarı!!")

        }
    }

    /**
     * Request code 40 is the one ShowDialogForUniv uses. When that screen returns, GetUniversity
     * reloads the university data whatever the result code is, and other request codes are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)

            if (requestCode == 40) {
                UserInformation.GetUniversity()
            }
        }
        catch (ex: Exception) {

        }

    }

    /**
     * The dialog has only an OK button. Pressing it starts UniversityInformation_Activity for a
     * result with code 40, so the reply comes back through onActivityResult.
     */
    fun ShowDialogForUniv(title: String, Messaeg: String) {
        try {
            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            builder.setTitle(title)
            builder.setMessage(Messaeg)

            builder.setPositiveButton("OK", { dialog, which ->
                val intent = Intent(this, UniversityInformation_Activity::class.java)
                startActivityForResult(intent, 40)
            })


            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
        catch (ex: Exception) {

        }
    }

    /**
     * Opens the universities list, passing UserInformation.res under the "num" key.
     */
    fun DownloadItem()
    {
        val intent = Intent(this , Universities_Activity::class.java)
        intent.putExtra("num" , UserInformation.res)
        startActivity(intent)
    }

    /**
     * Builds the drawer attached while the activity is created. Every clickable entry returns true
     * to mark the click as handled. The first entry has no click handler here, unlike the copy
     * built in onOptionsItemSelected.
     */
    fun PrepareNavigation()
    {
        try
        {
            drawer(){


                primaryItem("Favorim"){
                    icon = R.drawable.home
                }

                primaryItem("Favoriye not/soru/kitap ekleyin")
                {
                    icon = R.drawable.downloadbaricon

                    onClick { _ ->

                        DownloadItem()

                        true
                    }

                }

                primaryItem("Not, soru ve kitap yükleyin"){
                    icon = R.drawable.uploadbaricon

                    onClick { _ ->

                        UploadItem()

                        true
                    }

                }

                primaryItem("Ayarlar"){
                    icon = R.drawable.settingico

                    onClick { _ ->

                        SettingClicked()

                        Log.d("DRAWER" , "Click.")
                        true
                    }
                }

                primaryItem("Bakiye görüntüle"){
                    icon = R.drawable.moneyicon

                    onClick { _ ->

                        BalanceInfo()

                        true
                    }
                }

                primaryItem("sıkça sorulan sorular"){
                    icon = R.drawable.helpicon
                    onClick { _ ->


                        Help()

                        true
                    }
                }


                primaryItem("Bize ulaşın"){
                    icon = R.drawable.contacticon

                    onClick { _ ->


                        Contactus()

                        true
                    }



                }

                primaryItem("Çıkış yap"){
                    icon = R.drawable.logoutico

                    onClick { _ ->


                        LogOut()

                        true
                    }
                }
            }
        }
        catch (ex:Exception)
        {

        }
    }

    /**
     * Signs out of Firebase, finishes this screen, then starts the main page in a cleared task.
     */
    private fun LogOut()
    {
        try
        {

            FirebaseAuth.getInstance().signOut()

            this.finish()
            // HomeClicked clears the whole task, so the back button cannot return to screens that
            // were open before sign-out.
            HomeClicked()

        }
        catch (ex:Exception)
        {

        }
    }

    /**
     * Opens the settings screen on top of this one.
     */
    private fun SettingClicked()
    {
        val intent = Intent(this , Settings_Activity::class.java)
        startActivity(intent)
    }

    /**
     * Starts a new instance of this same activity on top of the current one, not a different
     * screen.
     */
    private fun Help()
    {

        val intent = Intent(this , HotQuestions_Activity::class.java)
        startActivity(intent)
    }

    /**
     * Opens the balance screen on top of this one.
     */
    private fun BalanceInfo()
    {

        val intent = Intent(this , Finance_Activity::class.java)
        startActivity(intent)
    }

    /**
     * Opens the contact screen on top of this one.
     */
    private fun Contactus()
    {

        val intent = Intent(this , ContactUs_Activity::class.java)
        startActivity(intent)
    }

    /**
     * Installs the layout's toolbar as the action bar and swaps the up arrow for a custom icon.
     * Any exception is caught and dropped.
     */
    fun PrepareToolbar()
    {
        try {
            val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)

            setSupportActionBar(toolbar)

            val actionBar = supportActionBar

            // setDisplayHomeAsUpEnabled makes the toolbar report taps on its left icon as
            // android.R.id.home.
            actionBar!!.setDisplayHomeAsUpEnabled(true)

            actionBar!!.setHomeAsUpIndicator(R.drawable.sidelistbtn)
        }
        catch (ex:Exception)
        {

        }
    }

    /**
     * Opens a navigation drawer when the toolbar's left icon is tapped. Every menu item, including
     * that one, still goes on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        try
        {
            // item may be null, and the safe call makes that case a simple mismatch.
            if (item?.itemId == android.R.id.home)
            {

                // A fresh drawer with the same entries as PrepareNavigation is built on every tap.
                // Here the first entry also navigates home.
                val resultDrawer = drawer{


                    primaryItem("Favorim"){
                        icon = R.drawable.home
                        onClick { _ ->

                            HomeClicked()

                            Log.d("DRAWER" , "Click.")
                            true
                        }

                    }

                    primaryItem("Favoriye not/soru/kitap ekleyin"){
                        icon = R.drawable.downloadbaricon

                        onClick { _ ->

                            DownloadItem()

                            true
                        }

                    }


                    primaryItem("Not, soru ve kitap yükleyin"){
                        icon = R.drawable.uploadbaricon

                        onClick { _ ->

                            UploadItem()

                            true
                        }

                    }


                    primaryItem("Ayarlar"){
                        icon = R.drawable.settingico

                        onClick { _ ->

                            SettingClicked()

                            Log.d("DRAWER" , "Click.")
                            true
                        }
                    }

                    primaryItem("Bakiye görüntüle"){
                        icon = R.drawable.moneyicon

                        onClick { _ ->

                            BalanceInfo()

                            true
                        }
                    }

                    primaryItem("sıkça sorulan sorular"){
                        icon = R.drawable.helpicon
                        onClick { _ ->


                            Help()

                            true
                        }
                    }

                    primaryItem("Bize ulaşın"){
                        icon = R.drawable.contacticon

                        onClick { _ ->


                            Contactus()

                            true
                        }
                    }

                    primaryItem("Çıkış yap"){
                        icon = R.drawable.logoutico

                        onClick { _ ->


                            LogOut()

                            true
                        }


                    }




                }


                // The drawer is opened from code because this one is created in response to the
                // toolbar tap.
                resultDrawer.openDrawer()
            }
        }
        catch (ex:Exception)
        {

        }
        // The superclass result is returned for every item, including the home tap handled above.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Inflates an empty menu resource, so the toolbar shows no action items besides the up icon.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        menuInflater.inflate(R.menu.emptymenu , menu)

        return super.onCreateOptionsMenu(menu)
    }



    /**
     * NEW_TASK with CLEAR_TASK removes every activity in the current task before UserMainPage
     * starts, leaving it as the only screen.
     */
    private fun HomeClicked()
    {
        val intent = Intent(this , UserMainPage::class.java)
        intent.flags =(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    /**
     * A list row showing one question title. It also records the adapter position it was last
     * bound to.
     */
    class QuestionItem(val item: String) : Item<ViewHolder>()
    {
        /**
         * Stays 0 until bind runs. Because rows are added in array order, the stored position
         * matches the title's index in questions and descriptions.
         */
        var index = 0

        override fun bind(viewHolder: com.xwray.groupie.ViewHolder, position: Int)
        {

            // hotquestionlbl must exist in hotquestions_ticket, the layout returned by getLayout.
            viewHolder.itemView.findViewById<TextView>(R.id.hotquestionlbl).text = item
            // The position is stored on every bind, so the value read by the click listener is the
            // one from the row's latest bind.
            index = position
        }

        override fun getLayout(): Int
        {
            return R.layout.hotquestions_ticket
        }


    }
}
