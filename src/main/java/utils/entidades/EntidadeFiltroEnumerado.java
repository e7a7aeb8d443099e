/*
 * Filter over an enum type whose selection can be set from enum constants or from constant names.
 * Names are resolved against the choice list, and a list of display labels is kept alongside.
 */
package utils.entidades;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class EntidadeFiltroEnumerado<T extends Enum> extends EntidadeFiltro<T> {

    private List<String> displays;

    public EntidadeFiltroEnumerado() {
    }

    public EntidadeFiltroEnumerado(Class<T> classe, String nome, String display, Boolean requerido, List<T> listagem, T valor, List<String> displays) {
        super(classe, nome, display, requerido, listagem, valor, null, null);

        this.displays = displays;
    }

    @Override
    public List<T> getListagem() {
        return super.getListagem();
    }

    @Override
    public void setListagem(List<T> listagem) {
        super.setListagem(listagem);
    }

    @Override
    public List<T> getValores() {
        return super.getValores();
    }

    @Override
    public void setValores(List<T> valores) {
        // A fresh list is always stored, so a null argument leaves an empty selection rather than
        // null.
        List<T> lista = new ArrayList<T>();

        if (valores != null) {
            for (Object o : valores) {
                // Names are matched to name() in the choice list, so listagem must be set first,
                // or a string throws NullPointerException. With choices [A, B], the input ["B", A,
                // 7] gives [B, A]; unknown names and other types are dropped.
                if (o instanceof String) {
                    for (T e : this.getListagem()) {
                        if (e.name().equals(o)) {
                            lista.add(e);
                        }
                    }
                } else if (o instanceof Enum) {
                    lista.add((T) o);
                }
            }
        }

        super.setValores(lista);
    }

    public List<String> getDisplays() {
        return displays;
    }

    public void setDisplays(List<String> displays) {
        this.displays = displays;
    }

}
