/*
 * Database-free tests of change tracking, where saveMemento records an object's state and
 * Changed() compares the current state with it. Antigo is a small ObjetoPersistente subclass with
 * its own id, a name, a list of entities, a list of strings and a map. It checks how each kind of
 * field is compared, and Produto covers ObjetoPersistenteNovo.
 */
package utils.persistencia.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;

import exemplo.Categoria;
import exemplo.Produto;

public class ObjetoPersistenteNovoTest {

    /**
     * The test reads and writes the private fields directly, which Java allows from the enclosing
     * class.
     */
    static class Antigo extends ObjetoPersistente {
        private Long id;
        private String nome;
        private List<Categoria> categorias = new ArrayList<>();
        private List<String> apelidos = new ArrayList<>();
        private Map<String, String> extras;

        @Override
        public Long getId() {
            return id;
        }

        @Override
        public void setId(Long id) {
            this.id = id;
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
            return nome;
        }
    }

    @Test
    public void changedDepoisDeUmCampoMudar() {
        Produto produto = new Produto("Suco", new BigDecimal("7.50"), 10, null);
        produto.saveMemento();
        assertFalse(produto.Changed());

        produto.setNome("Agua");
        assertTrue(produto.Changed());

        Antigo antigo = new Antigo();
        antigo.setVersion(1L);
        antigo.saveMemento();
        // Only the version changes after the snapshot, and that does not count as a change.
        antigo.setVersion(2L);
        assertFalse(antigo.Changed());

        antigo.nome = "Antigo";
        assertTrue(antigo.Changed());
    }

    @Test
    public void valoresIgnoradosEReferencias() {
        Categoria categoria = new Categoria("Bebidas");
        Produto produto = new Produto("Suco", new BigDecimal("7.50"), 10, categoria);
        produto.saveMemento();
        // the category has no snapshot of its own yet, so it answers Changed() true
        assertTrue(produto.Changed());

        categoria.saveMemento();
        // 7.5 has the same value as 7.50 with another scale, and Changed() stays false.
        produto.setPreco(new BigDecimal("7.5"));
        ((ObjetoPersistenteNovo) produto).Auditoria();
        assertFalse(produto.Changed());

        // Changing the referenced category's uuid marks the product as changed.
        categoria.setUuid(UUID.randomUUID().toString());
        assertTrue(produto.Changed());

        Antigo antigo = new Antigo();
        antigo.saveMemento();
        // Adding an element to a tracked entity list counts as a change.
        antigo.categorias.add(categoria);
        assertTrue(antigo.Changed());

        antigo.saveMemento();
        assertFalse(antigo.Changed());
        // Replacing an element with a different entity counts as well.
        antigo.categorias.set(0, new Categoria("Doces"));
        assertTrue(antigo.Changed());
    }

    @Test
    public void listasDeValoresEMapas() {
        Antigo antigo = new Antigo();
        antigo.apelidos.add("Velho");
        antigo.saveMemento();
        assertFalse(antigo.Changed());

        // A map going from null to empty counts as a change, and so does going back to null.
        antigo.extras = new HashMap<>();
        assertTrue(antigo.Changed());
        antigo.saveMemento();
        antigo.extras = null;
        assertTrue(antigo.Changed());
    }

    @Test
    public void hashCodeDeIguaisAntesEDepoisDoId() {
        Antigo salvo = new Antigo();
        Antigo novo = new Antigo();
        novo.setUuid(salvo.getUuid());
        salvo.setId(1L);
        // Two instances sharing a uuid are equal and hash alike, though only one has an id.
        assertTrue(salvo.equals(novo));
        assertEquals(salvo.hashCode(), novo.hashCode());
    }

}
