/*
 * Checks how a list of EntidadeFiltro values becomes a map of query parameters. Also checks how an
 * enumerated filter turns names into constants and reports whether it is filled.
 */
package utils.entidades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import exemplo.Categoria;
import utils.persistencia.filtros.TipoFiltro;

public class EntidadeFiltroTest {

    @Test
    public void filtersPorEntidadesFiltros() {
        // The epoch gives a fixed non-null start for the date range.
        Date inicio = new Date(0);
        Categoria categoria = new Categoria("Bebidas");
        EntidadeFiltroEnumerado<TipoFiltro> tipo = new EntidadeFiltroEnumerado<>(TipoFiltro.class, "tipo", "Tipo", false, Arrays.asList(TipoFiltro.values()), TipoFiltro.CONTENDO, null);
        // The selection list overrides the CONTENDO default given to the constructor.
        tipo.setValores((List) Arrays.asList(TipoFiltro.TERMINANDOCOM));
        EntidadeFiltroList<Categoria> categorias = new EntidadeFiltroList<>(Categoria.class, "categorias", "Categorias", false, Arrays.asList(categoria), categoria);
        // Six filters: two one-sided ranges, an enum, a list, an autocomplete and a plain filter
        // with no value.
        List<EntidadeFiltro> filtros = Arrays.asList(
                new EntidadeFiltroBigDecimal("preco", "Preço", false, null, BigDecimal.TEN),
                new EntidadeFiltroDate("data", "Data", false, inicio, null),
                tipo,
                categorias,
                new EntidadeFiltroAutoComplete<>(Categoria.class, "categoria", "Categoria", false, categoria),
                new EntidadeFiltro<>(String.class, "nome", "Nome", false, null, null, null, null));

        Map<String, Object> filters = EntidadeFiltro.getFiltersPorEntidadesFiltros(filtros);

        // Range ends map to keys made of fim_ or inicio_ plus the field name, and only the end
        // that was set appears.
        assertEquals(BigDecimal.TEN, filters.get("fim_preco"));
        assertEquals(inicio, filters.get("inicio_data"));
        // the selection list wins over the single value
        assertEquals(Arrays.asList(TipoFiltro.TERMINANDOCOM), filters.get("tipo"));
        // The list filter puts its selected value, categoria, under its own name.
        assertEquals(categoria, filters.get("categorias"));
        assertEquals(categoria, filters.get("categoria"));
        // Five keys: the valueless nome filter and the unset ends of both ranges add none.
        assertEquals(5, filters.size());
    }

    @Test
    public void preenchidoEValoresPorNome() {
        // No default and no selection, so the filter is not filled.
        EntidadeFiltroEnumerado<TipoFiltro> tipo = new EntidadeFiltroEnumerado<>(TipoFiltro.class, "tipo", "Tipo", false, Arrays.asList(TipoFiltro.values()), null, null);
        assertFalse(tipo.getPreenchido());

        // Names are matched to constants. The unknown name is dropped, and the order of the rest
        // is kept.
        tipo.setValores((List) Arrays.asList("CONTENDO", "DESCONHECIDO", "COMECANDOCOM"));

        assertEquals(Arrays.asList(TipoFiltro.CONTENDO, TipoFiltro.COMECANDOCOM), tipo.getValores());
        assertTrue(tipo.getPreenchido());
        // A date range with only its end set already counts as filled.
        assertTrue(new EntidadeFiltroDate("data", "Data", false, null, new Date()).getPreenchido());
    }

}
