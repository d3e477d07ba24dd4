/*
 * Stores a link between two Profil rows in the contact table and offers static queries: listing
 * the contacts saved from one profile's side, and counting profiles whose fields all match.
 */
package dorrolia.fennecteam.dz.dorrolia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "contact")
public class Contact extends Model {
    /**
     * ActiveAndroid needs a no-argument constructor to build instances when loading rows.
     */
    public Contact(){
        super();
    }
  @Column(name = "profileA")
   Profil profileA;

    /**
     * Deleting the Profil referenced here also deletes this contact row, which profileA does not
     * declare.
     */
    @Column(name = "profileB",onDelete = Column.ForeignKeyAction.CASCADE)
   Profil profileB;


    public Contact(Profil profileA, Profil profileB) {
        super();
        this.profileA = profileA;
        this.profileB = profileB;

    }

    public Profil getProfileA() {
        return profileA;
    }

    public void setProfileA(Profil profileA) {
        this.profileA = profileA;
    }

    public Profil getProfileB() {
        return profileB;
    }

    public void setProfileB(Profil profileB) {
        this.profileB = profileB;
    }


    /**
     * Matches only the profileA column, so contacts where the given profile is profileB are not
     * returned.
     */
    public static List<Contact> getContactByProfile(Profil profil) {
        return new Select().from(Contact.class)
                .where("profileA = ?", profil.getId())
                .execute();
    }

    /**
     * The chained where calls are combined with AND, so a row counts only when all eight columns
     * equal the arguments.
     */
    public static int getProfilsByMail(String name, String prenom, String company, String job, String adress, String mail, String tel, String web) {
        return new Select().from(Profil.class)
                .where("name = ?", name)
                .where("prenom = ?", prenom)
                .where("company = ?", company)
                .where("job = ?", job)
                .where("adress = ?", adress)
                .where("mail = ?", mail)
                .where("tel = ?", tel)
                .where("web = ?", web)
                .count();
    }


}
