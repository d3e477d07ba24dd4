/*
 * Persists business cards as rows of the "profil" table through ActiveAndroid, whose Model base
 * supplies save, load and the row id. Each @Column field maps to the column of that name and is
 * exposed through a plain getter and setter. The two field constructors fill every text field at
 * once, and the longer one also sets the picture path. getProfilsByName runs a substring query
 * over the name column.
 */
package dorrolia.fennecteam.dz.dorrolia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * One business card: the user's own, or one received as a contact. Contact links two of them.
 */
@Table(name = "profil")
public class Profil extends Model {

    /**
     * These column names are the SQL side of the mapping; getProfilsByName's where clause names
     * "name" directly, so renaming that column also means changing the query.
     */
    @Column(name = "name")
    String name;
    @Column(name = "prenom")
    String prenom;
    @Column(name = "company")
    String company;
    @Column(name = "job")
    String job;
    @Column(name = "adress")
    String adress;
    @Column(name = "mail")
    String mail;
    @Column(name = "tel")
    String tel;
    @Column(name = "web")
    String web;
    /**
     * Path of the picture file; null or "" when the card has none.
     */
    @Column(name = "picture")
    String picture;

    /**
     * ActiveAndroid needs this no-argument constructor to build rows loaded from the table.
     */
    public Profil() {
        super();
    }

    /**
     * Mail comes before tel here, while the QR card puts tel before mail, so callers building a
     * Profil from a card's fields must pass those two in swapped order.
     */
    public Profil(String name, String prenom, String company, String job, String adress, String mail, String tel, String web) {
        super();
        this.name = name;
        this.prenom = prenom;
        this.company = company;
        this.job = job;
        this.adress = adress;
        this.mail = mail;
        this.tel = tel;
        this.web = web;
    }

    public Profil(String name, String prenom, String company, String job, String adress, String mail, String tel, String web, String picture) {
        // Delegates so the eight text fields are assigned in one place, then adds the path.
        this(name, prenom, company, job, adress, mail, tel, web);
        this.picture = picture;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * The profiles whose name contains the text.
     */
    public static List<Profil> getProfilsByName(String name) {
        // The text is wrapped in % wildcards and bound as a parameter. SQLite's LIKE ignores case
        // for ASCII letters by default, so "pa" matches "PAUL". Empty text gives "%%", which
        // matches every row whose name is not null. A % or _ typed in the text acts as a wildcard.
        return new Select().from(Profil.class)
                .where("name LIKE ?", "%" + name + "%")
                .execute();
    }
}
