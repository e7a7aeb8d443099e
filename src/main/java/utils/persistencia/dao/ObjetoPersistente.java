/*
 * Abstract mapped base for JPA entities that carry a generated uuid, an optimistic-lock version,
 * and creation and update timestamps, with the numeric id left to subclasses. Changed compares the
 * current state against a Memento snapshot taken at load time or by the version-and-uuid
 * constructor. Auditoria, which JPA runs before insert and update, uses that result to decide
 * whether to refresh updateDate. Equality compares ids when both objects have one and falls back
 * to uuids otherwise.
 */
package utils.persistencia.dao;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;
import java.util.logging.Level;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.MappedSuperclass;
import javax.persistence.PostLoad;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.Version;
import javax.xml.bind.annotation.XmlRootElement;

import utils.Memento;

@MappedSuperclass
@XmlRootElement
@Embeddable
public abstract class ObjetoPersistente implements IObjetoPersistente, IObjetoPersistenteNovo, Serializable {

    /**
     * Shared by all instances of this class; holds the most recent uuid produced by gerarUUID so
     * the next one can be checked against it.
     */
    private static String lastUuid;
    private void gerarUUID() {
        // Para evitar repetições no menor tempo possível
        do {
            this.uuid = UUID.randomUUID().toString();
        } while (lastUuid != null && lastUuid.equals(this.uuid));
        lastUuid = this.uuid;
    }

    @Override
    public abstract Long getId();

    public abstract void setId(Long id);

    private static final long serialVersionUID = 1L;

    public ObjetoPersistente() {
        gerarUUID();
    }

    /**
     * Builds an object from an already known version and uuid and snapshots it at once, so Changed
     * compares later state against these values.
     */
    public ObjetoPersistente(Long version, String uuid) {
        this.uuid = uuid;
        this.version = version;

        PostLoad();
    }

    /**
     * Copies the identity and timestamp fields and takes the memento reference from the source, so
     * Changed on the copy compares against the source's snapshot.
     */
    public ObjetoPersistente(ObjetoPersistente objetoPersistente) {
        this.uuid = objetoPersistente.uuid;
        this.version = objetoPersistente.version;
        this.createDate = objetoPersistente.createDate;
        this.updateDate = objetoPersistente.updateDate;
        this.memento = objetoPersistente.memento;
    }

    public void saveMemento() {
        try {
            memento = new Memento(this, this.getClass());
        } catch (IllegalArgumentException ex) {
            java.util.logging.Logger.getLogger(ObjetoPersistenteNovo.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(ObjetoPersistenteNovo.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @PostLoad
    public void PostLoad() {
        saveMemento();
    }

    @PrePersist
    @PreUpdate
    void Auditoria() {
        // createDate is set only once, and its column is not updatable, so a later value would not
        // be written anyway.
        if (createDate == null) {
            createDate = new Date();
        }

        // A new object always gets an updateDate; a stored one gets a fresh one only when Changed
        // reports a difference from the saved memento.
        if (!isPersistente() || this.Changed()) {
            updateDate = new Date();
        }
    }

    @Basic
    private String uuid;
    @Version
    private Long version;
    @Temporal(TemporalType.TIMESTAMP)
    @Column(insertable = true, updatable = false)
    private Date createDate;
    @Temporal(TemporalType.TIMESTAMP)
    @Column(insertable = true, updatable = true)
    private Date updateDate;
    @Transient
    private Memento memento;

    @Override
    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public Long getVersion() {
        return version;
    }

    @Override
    public void setVersion(Long version) {
        this.version = version;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public Date getCreateDate() {
        return createDate;
    }

    @Override
    public Boolean Changed() {
        try {
            Memento current = new Memento(this, this.getClass());
            if (memento != null) {
                return memento.Changed(current);
            }
        } catch (IllegalArgumentException | IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(ObjetoPersistenteNovo.class.getName()).log(Level.SEVERE, null, ex);
        }
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        boolean bEquals = false;
        if (obj != null && this.getClass().equals(obj.getClass())) {
            ObjetoPersistente o = (ObjetoPersistente) obj;
            // Example: two instances with id 5 are equal even if their uuids differ; if either id
            // is null, the uuids decide.
            if (this.getId() != null && o.getId() != null) {
                bEquals = this.getId().equals(o.getId());
            } else {
                bEquals = this.getUuid().equals(o.getUuid());
            }
        }
        return bEquals;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (getUuid() != null ? getUuid().hashCode() : 0);
        return hash;
    }

    public int compareTo(ObjetoPersistente o) {
        return getId().compareTo(o.getId());
    }

    @Override
    public boolean isPersistente() {
        // A version of 0 counts as not stored, the same as null.
        return (this.getVersion() != null && this.getVersion() != 0);
    }

    @Override
    public String toString() {
        return "Instância de " + this.getClass().getName() + " (Uuid: " + this.getUuid() + ")";
    }

    @Override
    public void clearPersistente() {
        // Gives the object a new uuid and clears version and dates so it will be stored as a new
        // row; the memento is left as it was.
        gerarUUID();

        createDate = null;
        updateDate = null;
        version = null;
    }
}
