/*
 * Describes one search filter and turns a list of filters into a name-to-value map. A filter holds
 * a name, a label, a required flag, a value type, a single value, a range, a list of choices and
 * the selected values. getFiltersPorEntidadesFiltros picks keys by subclass: range filters give
 * prefixed start and end keys; multi-value filters give their selection, or else the single value;
 * all others give the single value. Parts that are unset are left out.
 */
package utils.entidades;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.bind.annotation.XmlRootElement;

//T é referente ao tipo da entidade ou campo que querendo se realizar a filtragem
@XmlRootElement
public class EntidadeFiltro<T> {

    /**
     * Example: a date filter named "data" with only a start gives {"inicio_data": start}. A later
     * filter with the same key overwrites an earlier one, and a null list throws
     * NullPointerException.
     */
    public static final Map<String, Object> getFiltersPorEntidadesFiltros(List<EntidadeFiltro> filtros) {
        Map<String, Object> filters = new HashMap<String, Object>();
        for (EntidadeFiltro rf : filtros) {
            Boolean temIntervalo = (rf instanceof EntidadeFiltroBigDecimal) || (rf instanceof EntidadeFiltroDate);
            Boolean temValores = (rf instanceof EntidadeFiltroEnumerado) || (rf instanceof EntidadeFiltroList);

            if (temIntervalo) {
                if (rf.getValorInicio() != null) {
                    filters.put("inicio_" + rf.getNome(), rf.getValorInicio());
                }
                if (rf.getValorFim() != null) {
                    filters.put("fim_" + rf.getNome(), rf.getValorFim());
                }
            } else if (temValores) {
                // A non-empty selection wins over the single value.
                if ((rf.getValores() != null) && (!rf.getValores().isEmpty())) {
                    filters.put(rf.getNome(), rf.getValores());
                } else if (rf.getValor() != null) {
                    filters.put(rf.getNome(), rf.getValor());
                }
            } else if (rf.getValor() != null) {
                filters.put(rf.getNome(), rf.getValor());
            }
        }

        return filters;
    }

    /**
     * Sole identity of a filter for equals and hashCode, and the base of its map keys.
     */
    private String nome;
    private String display;
    private Boolean requerido;
    private Class<T> classe;
    private T valor;
    private T valorInicio;
    private T valorFim;
    private List<T> listagem;
    /**
     * Starts as an empty list; getPreenchido calls isEmpty on it, so it must stay non-null.
     */
    private List<T> valores;

    public EntidadeFiltro() {
        this.valores = new ArrayList<T>();
    }

    public EntidadeFiltro(Class<T> classe, String nome, String display, Boolean requerido, List<T> listagem, T valor, T valorInicio, T valorFim) {
        this.nome = nome;
        this.display = display;
        this.requerido = requerido;
        this.classe = classe;
        this.valor = valor;
        this.valorInicio = valorInicio;
        this.valorFim = valorFim;
        this.listagem = listagem;
        this.valores = new ArrayList<T>();
    }

    @Override
    public boolean equals(Object object) {
        // Filters of different subclasses with the same name are equal; nome must be non-null on
        // the receiver.
        if (!(object instanceof EntidadeFiltro)) {
            return false;
        }

        EntidadeFiltro other = (EntidadeFiltro) object;
        if (!this.nome.equals(other.nome)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Uses only nome, like equals, and is null-safe.
        hash = 73 * hash + Objects.hashCode(this.nome);
        return hash;
    }

    public Boolean getPreenchido() {
        return ((this.getValor() != null) || (this.getValorInicio() != null) || (this.getValorFim() != null) || (!this.getValores().isEmpty()));
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public Class<T> getClasse() {
        return classe;
    }

    public void setClasse(Class<T> classe) {
        this.classe = classe;
    }

    public T getValor() {
        return valor;
    }

    public void setValor(T valor) {
        this.valor = valor;
    }

    public T getValorInicio() {
        return valorInicio;
    }

    public void setValorInicio(T valor_inicio) {
        this.valorInicio = valor_inicio;
    }

    public T getValorFim() {
        return valorFim;
    }

    public void setValorFim(T valor_fim) {
        this.valorFim = valor_fim;
    }

    public List<T> getValores() {
        return valores;
    }

    public void setValores(List<T> valores) {
        this.valores = valores;
    }

    public List<T> getListagem() {
        return listagem;
    }

    public void setListagem(List<T> listagem) {
        this.listagem = listagem;
    }

    public Boolean getRequerido() {
        return requerido;
    }

    public void setRequerido(Boolean requerido) {
        this.requerido = requerido;
    }

}
