/*
 * Example entity for a named category. Its name serves as both display and main column, and its
 * inherited uuid serves as the secondary column.
 */
package exemplo;

import javax.persistence.Entity;

import utils.persistencia.dao.ObjetoPersistenteNovo;

@Entity
public class Categoria extends ObjetoPersistenteNovo {

    private String nome;

    public Categoria() {
    }

    public Categoria(String nome) {
        this.nome = nome;
    }

    @Override
    public String getDisplay() {
        return nome;
    }

    @Override
    public String getValorColunaPrincipal() {
        return nome;
    }

    @Override
    public String getValorColunaSecundaria() {
        return uuid;
    }

}
