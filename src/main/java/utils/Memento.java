/*
 * Snapshots an object's private, non-final instance fields by reflection and later tells whether
 * another snapshot differs. The constructor sorts each field into one of four stores: plain
 * values; persistent references and lists reduced to uuids; maps reduced to their string form; and
 * fields that were null. Changed checks these stores in that order and returns true at the first
 * difference. Plain and null fields are compared with the other memento's stored data. Reference,
 * list and map fields are read live from the other memento's object, whose persistent objects are
 * also asked for their own Changed state.
 */
package utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlRootElement;

import utils.persistencia.dao.ObjetoPersistente;
import utils.persistencia.dao.ObjetoPersistenteNovo;

@XmlRootElement
public class Memento<T> {

    /**
     * The captured object; when another memento is compared against this one, Changed reads
     * reference, list and map fields live from here.
     */
    private T object;
    /**
     * Class the field walk starts from; fields declared only in subclasses of it are not captured.
     */
    private Class<T> classe;
    /**
     * Non-null fields that are not persistent, list, map or memento values, as returned by
     * Field.get: primitives arrive boxed, and a mutable object is the same instance the captured
     * object holds.
     */
    private Map<Field, Object> values = new HashMap<Field, Object>();
    /**
     * Persistent references become a uuid, lists of them a list of uuids; any other element of a
     * list is stored as null.
     */
    private Map<Field, Object> valuesOthers = new HashMap<Field, Object>();
    private Map<Field, Object> valuesMaps = new HashMap<Field, Object>();
    /**
     * Fields that were null at capture; since instanceof fails on null, every null field lands
     * here whatever its declared type.
     */
    private List<Field> valuesNulls = new ArrayList<Field>();

    /**
     * Captures the values of the private, non-final, non-static fields of the
     * given object, walking up the class hierarchy from the given class.
     * Persistent references and lists of them are kept by uuid, maps by their
     * string form.
     *
     * @param object The object to capture
     * @param classe The class to start capturing fields from
     */
    public Memento(T object, Class<T> classe) throws IllegalArgumentException, IllegalAccessException {

        this.object = object;
        this.classe = classe;

        // Climbs through getSuperclass and ends after Object, whose superclass is null.
        Class currentSubClass = this.classe;
        do {
            for (Field field : currentSubClass.getDeclaredFields()) {
                // Public, protected and package fields are ignored, as are final and static ones.
                if (!Modifier.isFinal(field.getModifiers()) && !Modifier.isStatic(field.getModifiers()) && Modifier.isPrivate(field.getModifiers())) {
                    // Required for private fields; otherwise Field.get throws
                    // IllegalAccessException, which the constructor passes on.
                    field.setAccessible(true);

                    // A field holding a Memento passes this test but fails the inner one, so it is
                    // stored nowhere and never compared.
                    if ((field.get(object) instanceof ObjetoPersistente) || (field.get(object) instanceof ObjetoPersistenteNovo) || (field.get(object) instanceof List) || (field.get(object) instanceof Map) || (field.get(object) instanceof Memento)) {
                        if (!(field.get(object) instanceof Memento)) {

                            if (field.get(object) == null) {
                                valuesOthers.put(field, null);
                            } else if (field.get(object) instanceof ObjetoPersistente) {
                                valuesOthers.put(field, ((ObjetoPersistente) field.get(object)).getUuid());
                            } else if (field.get(object) instanceof ObjetoPersistenteNovo) {
                                valuesOthers.put(field, ((ObjetoPersistenteNovo) field.get(object)).getUuid());
                            } else if (field.get(object) instanceof List) {
                                List<String> listUuids = new ArrayList<String>();

                                // Elements keep their positions: a list [a, 5, b] with a and b
                                // persistent is stored as [uuidA, null, uuidB].
                                for (Object o : (List) field.get(object)) {

                                    if ((o instanceof ObjetoPersistente) || (o instanceof ObjetoPersistenteNovo)) {
                                        String uuid = null;
                                        if (o instanceof ObjetoPersistente) {
                                            uuid = ((ObjetoPersistente) o).getUuid();
                                        } else {
                                            uuid = ((ObjetoPersistenteNovo) o).getUuid();
                                        }

                                        listUuids.add(uuid);
                                    } else {
                                        listUuids.add(null);
                                    }
                                }

                                valuesOthers.put(field, listUuids);
                            } else if (field.get(object) instanceof Map) {
                                // Only the toString text is kept, so two maps later count as equal
                                // exactly when their texts match, including entry order.
                                valuesMaps.put(field, field.get(object).toString());
                            }

                        }
                    } else {
                        if (field.get(object) == null) {
                            valuesNulls.add(field);
                        } else {
                            this.values.put(field, field.get(object));
                        }
                    }
                }
            }

            currentSubClass = currentSubClass.getSuperclass();
        } while (currentSubClass != null);
    }

    /**
     * Compares the state captured in the given memento with the state of this
     * one. Returns true if any relevant attribute differs.
     *
     * @param memento The memento to compare
     * @return true if the state differs from that of this memento
     */
    public Boolean Changed(Memento memento) {
        // A Field with no plain value in the other memento gives null here and counts as a
        // difference.
        for (Map.Entry<Field, Object> entry : values.entrySet()) {
            Field key = entry.getKey();
            // Fields named updateDate, version or createDate never count as a change, whichever
            // class declares them.
            if ((key.getName().equals("updateDate")) || (key.getName().equals("version")) || (key.getName().equals("createDate"))) {
                continue;
            }

            Object value = entry.getValue();
            Object newValue = memento.values.get(key);

            if (((value == null) && (newValue != null)) || ((value != null) && (newValue == null)) || ((value != null) && (newValue != null) && !value.equals(newValue))) {
                // BigDecimal equals also compares scale, so 1.0 against 1.00 fails equals, but
                // compareTo gives 0 and the field is not reported.
                if ((value instanceof BigDecimal) && (newValue instanceof BigDecimal)) {
                    if (((BigDecimal) value).compareTo((BigDecimal) newValue) != 0) {
                        return Boolean.TRUE;
                    }
                } else {
                    return Boolean.TRUE;
                }
            }

        }

        for (Map.Entry<Field, Object> entry : valuesOthers.entrySet()) {
            Field key = entry.getKey();
            Object value = entry.getValue();

            key.setAccessible(true);
            Object newValue = null;
            try {
                // If memento.object is not an instance of the field's declaring class, this throws
                // IllegalArgumentException; it is logged, newValue stays null and a stored uuid
                // then counts as a change.
                newValue = key.get(memento.object);
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                Logger.getLogger(Memento.class.getName()).log(Level.SEVERE, null, ex);
            }
            //Guarda de ponteiros

            if ((value == null && newValue != null) || (value != null && newValue == null)) {
                return Boolean.TRUE;
            } else if ((value != null) && (newValue != null)) {
                // Differs when the uuid changed or when the referenced object reports Changed, so
                // a change deeper in the graph shows up here.
                if (newValue instanceof ObjetoPersistente) {
                    String uuid = ((ObjetoPersistente) newValue).getUuid();
                    Boolean change = ((ObjetoPersistente) newValue).Changed();

                    if (!value.equals(uuid) || change) {
                        return Boolean.TRUE;
                    }
                } else if (newValue instanceof ObjetoPersistenteNovo) {
                    String uuid = ((ObjetoPersistenteNovo) newValue).getUuid();
                    Boolean change = ((ObjetoPersistenteNovo) newValue).Changed();

                    if (!value.equals(uuid) || change) {
                        return Boolean.TRUE;
                    }
                } else if (newValue instanceof List) {
                    List newList = (List) newValue;

                    if (value == null) {
                        return Boolean.TRUE;
                    }

                    List<String> oldList = (List) value;

                    if (oldList.size() != newList.size()) {
                        return Boolean.TRUE;
                    }

                    for (int i = 0; i < oldList.size(); i++) {
                        String oldUuid = oldList.get(i);

                        String newUuid = null;
                        if (newList.get(i) instanceof ObjetoPersistente) {
                            newUuid = ((ObjetoPersistente) newList.get(i)).getUuid();
                        } else if (newList.get(i) instanceof ObjetoPersistenteNovo) {
                            newUuid = ((ObjetoPersistenteNovo) newList.get(i)).getUuid();
                        } else {
                            // Position checks stop at the first non-persistent element; later
                            // elements are not compared.
                            break;
                        }

                        if (!Objects.equals(oldUuid, newUuid)) {
                            return Boolean.TRUE;
                        }
                    }

                    // Same length and same uuids: each persistent element is still asked for
                    // Changed, again stopping at the first non-persistent one.
                    for (Object o : newList) {
                        if (o instanceof ObjetoPersistente || o instanceof ObjetoPersistenteNovo) {

                            if (o instanceof ObjetoPersistente) {
                                ObjetoPersistente op = (ObjetoPersistente) o;
                                if (op.Changed()) {
                                    return Boolean.TRUE;
                                }
                            } else if (o instanceof ObjetoPersistenteNovo) {
                                ObjetoPersistenteNovo op = (ObjetoPersistenteNovo) o;
                                if (op.Changed()) {
                                    return Boolean.TRUE;
                                }
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        }

        for (Map.Entry<Field, Object> entry : valuesMaps.entrySet()) {
            Field key = entry.getKey();
            Object value = entry.getValue();

            key.setAccessible(true);
            Object newValue = null;
            try {
                // Objects.toString turns a null field into null, matching the null checks below.
                newValue = Objects.toString(key.get(memento.object), null);
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                Logger.getLogger(Memento.class.getName()).log(Level.SEVERE, null, ex);
            }
            //Guarda de ponteiros
            if ((value == null && newValue != null) || (value != null && newValue == null)) {
                return Boolean.TRUE;
            } else if ((value != null) && (newValue != null)) {
                if (!value.equals(newValue)) {
                    return Boolean.TRUE;
                }
            }
        }

        // A field null here counts as changed if the other memento stored a plain value, a
        // non-null uuid or list, or any map text for it.
        for (Field key : valuesNulls) {
            if ((key.getName().equals("updateDate")) || (key.getName().equals("version")) || (key.getName().equals("createDate"))) {
                continue;
            }

            Object newValue = memento.values.get(key);

            if (newValue != null) {
                return Boolean.TRUE;
            }

            newValue = memento.valuesOthers.get(key);

            if (newValue != null || memento.valuesMaps.containsKey(key)) {
                return Boolean.TRUE;
            }
        }

        return Boolean.FALSE;
    }
}
