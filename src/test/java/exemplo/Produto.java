/*
 * Example entity for a product with name, price, quantity and a many-to-one category. It shows its
 * name and uses the price, as text, for the secondary column.
 */
package exemplo;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import utils.persistencia.dao.ObjetoPersistenteNovo;

@Entity
public class Produto extends ObjetoPersistenteNovo {

    private String nome;
    private BigDecimal preco;
    private Integer quantidade;
    /**
     * No cascade is declared, so the examples and tests save the category before the product.
     */
    @ManyToOne
    private Categoria categoria;

    /**
     * JPA needs the no-argument constructor to build loaded instances.
     */
    public Produto() {
    }

    public Produto(String nome, BigDecimal preco, Integer quantidade, Categoria categoria) {
        this.nome = nome;
        this.preco = preco;
        this.quantidade = quantidade;
        this.categoria = categoria;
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
        // String.valueOf yields "null" for a missing price instead of throwing.
        return String.valueOf(preco);
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }

    public Categoria getCategoria() {
        return categoria;
    }

}
