/*
 * Abstract mapped base for JPA entities whose primary key is the generated uuid, with an
 * optimistic-lock version, creation and update timestamps, and abstract display values that
 * subclasses supply. Changed compares the current state against a Memento snapshot taken on load
 * or by the version-and-uuid constructor. Auditoria, which JPA runs before insert and update, uses
 * that result to decide whether to refresh updateDate. Equality, hashing and ordering all go by
 * uuid alone.
 */
package utils.persistencia.dao;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;
import java.util.logging.Level;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Id;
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
public abstract class ObjetoPersistenteNovo implements IObjetoPersistenteNovo, Serializable {

    private static String lastUuid;
    @Id
    @Basic
    protected String uuid;

    /**
     * Draws random uuids until one differs from the last uuid this class generated, then records
     * it in the static lastUuid shared by all instances.
     */
    private void gerarUUID() {
        // Para evitar repetições no menor tempo possível
        do {
            this.uuid = UUID.randomUUID().toString();
        } while (lastUuid != null && lastUuid.equals(this.uuid));
        lastUuid = this.uuid;
    }

    private static final long serialVersionUID = 1L;

    public ObjetoPersistenteNovo() {
        gerarUUID();
    }

    public ObjetoPersistenteNovo(Long version, String uuid) {
        this.uuid = uuid;
        this.version = version;

        PostLoad();
    }

    /**
     * Copies uuid, version and the memento reference but not the dates, so the copy starts with
     * null createDate and updateDate and Auditoria sets createDate the next time it runs.
     */
    public ObjetoPersistenteNovo(ObjetoPersistenteNovo objetoPersistente) {
        this.uuid = objetoPersistente.uuid;
        this.version = objetoPersistente.version;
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
        if (createDate == null) {
            createDate = new Date();
        }

        // On a stored object updateDate moves only when Changed returns true, and Changed also
        // returns true when no memento was ever saved.
        if (!isPersistente() || this.Changed()) {
            updateDate = new Date();
        }
    }

    @Version
    protected Long version;
    @Temporal(TemporalType.TIMESTAMP)
    @Column(insertable = true, updatable = false)
    private Date createDate;
    @Temporal(TemporalType.TIMESTAMP)
    @Column(insertable = true, updatable = true)
    private Date updateDate;
    @Transient
    private Memento memento;

    @Override
    public abstract String getDisplay();

    @Override
    public abstract String getValorColunaPrincipal();

    @Override
    public abstract String getValorColunaSecundaria();

    /**
     * Exposes the snapshot that Changed compares against; it is null until saveMemento has run on
     * this object or on a source it was copied from.
     */
    public Memento getMemento() {
        return memento;
    }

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
            ObjetoPersistenteNovo o = (ObjetoPersistenteNovo) obj;
            bEquals = this.getUuid().equals(o.getUuid());
        }
        return bEquals;
    }

    @Override
    public int hashCode() {
        return getUuid().hashCode();
    }

    /**
     * Orders by the uuid strings, so the order follows string comparison of the random uuids and
     * not creation order.
     */
    public int compareTo(ObjetoPersistenteNovo o) {
        return getUuid().compareTo(o.getUuid());
    }

    @Override
    public boolean isPersistente() {
        // Any non-null version, including 0, marks the object as stored.
        return (this.getVersion() != null);
    }

    @Override
    public String toString() {
        return "Instância de " + this.getClass().getName() + " (Uuid: " + this.getUuid() + ")";
    }

    @Override
    public void clearPersistente() {
        // Gives the object a new uuid, which is also its primary key, and clears version and dates
        // so it is stored as a new row.
        gerarUUID();

        createDate = null;
        updateDate = null;
        version = null;
    }
}
