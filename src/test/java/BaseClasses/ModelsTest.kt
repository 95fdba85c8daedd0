/*
 * Checks two model conversions: an Instituation written to a Parcel and read back keeps its fields
 * and its approval, and a User's map carries its evaluation.
 */
package BaseClasses

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModelsTest {
    @Test
    fun anInstitutionComesBackFromAParcelWithItsApproval() {
        val parcel = Parcel.obtain()
        Instituation("7", "Ankara", "1", "Ankara", 3, 2, 40, 5f).apply { isApproved = true }.writeToParcel(parcel, 0)
        // Rewinds to the start; without this, createFromParcel would begin reading past the
        // written data.
        parcel.setDataPosition(0)
        val read = Instituation.CREATOR.createFromParcel(parcel)
        assertEquals("Ankara", read.name)
        assertEquals(2, read.numberOfFacultiesRegisteredInApp)
        assertTrue(read.isApproved)
    }

    @Test
    fun aUsersStoredEvaluationIsTheOneItHolds() {
        val user = User("u1", "Ayşe", "", "a@example.com", "2024-01-01 10:00:00", 0, 0f, 0f, 0, "0", "", "", "", 3, "", false, "", 0f, 0f, 0f, false, "")
        // The 14th constructor argument, 3, is the value ToMap stores under Evaluation.
        assertEquals(3, user.ToMap()["Evaluation"])
    }
}
